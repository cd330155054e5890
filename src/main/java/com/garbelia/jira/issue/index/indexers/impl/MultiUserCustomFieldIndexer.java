package com.garbelia.jira.issue.index.indexers.impl;

import com.atlassian.jira.issue.Issue;
import com.atlassian.jira.issue.customfields.converters.MultiUserConverter;
import com.atlassian.jira.issue.fields.CustomField;
import com.atlassian.jira.issue.index.SecurityIndexingUtils;
import com.atlassian.jira.issue.index.indexers.impl.AbstractCustomFieldIndexer;
import com.atlassian.jira.user.ApplicationUser;
import com.atlassian.jira.web.FieldVisibilityManager;

import java.util.List;

import org.apache.lucene.document.Document;
import org.apache.lucene.document.Field;
import org.apache.lucene.document.SortedSetDocValuesField;
import org.apache.lucene.document.StoredField;
import org.apache.lucene.document.StringField;
import org.apache.lucene.util.BytesRef;

public class MultiUserCustomFieldIndexer extends AbstractCustomFieldIndexer {
	
	private final CustomField customField;
	
	private final MultiUserConverter multiUserConverter;
	
	public MultiUserCustomFieldIndexer(final FieldVisibilityManager _fieldVisibilityManager, final CustomField _customField, final MultiUserConverter _multiUserConverter) {
		super(_fieldVisibilityManager, _customField);
		customField				= _customField;
		multiUserConverter		= _multiUserConverter;
	}
	
	@Override
	public void addDocumentFieldsSearchable(Document doc, Issue issue) {
		addDocumentFields(doc, issue, true);
	}

	@Override
	public void addDocumentFieldsNotSearchable(Document doc, Issue issue) {
		addDocumentFields(doc, issue, false);
	}

	private void addDocumentFields(Document doc, Issue issue, boolean searchable) {
		@SuppressWarnings("unchecked")
		final List<ApplicationUser> users = (List<ApplicationUser>) customField.getValue(issue);
		
		if (users != null) {
			for (ApplicationUser userValue : users) {
				final String userId = multiUserConverter.getDbString(userValue);
				if (searchable) {
					doc.add(new StringField(getDocumentFieldId(), userId, Field.Store.YES));
					doc.add(new SortedSetDocValuesField(getDocumentFieldId(), new BytesRef(userId)));
				} else {
					doc.add(new StoredField(getDocumentFieldId(), userId));
				}
				
				SecurityIndexingUtils.indexPermissions(doc, issue, getDocumentFieldId(), userId);
			}
		}
		
	}

}

package com.garbelia.users.issue.index.indexers.impl;

import com.atlassian.jira.issue.Issue;
import com.atlassian.jira.issue.fields.CustomField;
import com.atlassian.jira.issue.index.SecurityIndexingUtils;
import com.atlassian.jira.issue.index.indexers.impl.AbstractCustomFieldIndexer;
import com.atlassian.jira.security.roles.ProjectRole;
import com.atlassian.jira.web.FieldVisibilityManager;

import org.apache.lucene.document.Document;
import org.apache.lucene.document.Field;
import org.apache.lucene.document.SortedDocValuesField;
import org.apache.lucene.document.StoredField;
import org.apache.lucene.document.StringField;
import org.apache.lucene.util.BytesRef;

/**
 * Indexes the id of the project role held by a single project role picker field.
 */
public class ProjectRoleCustomFieldIndexer extends AbstractCustomFieldIndexer {

	private final CustomField customField;

	public ProjectRoleCustomFieldIndexer(final FieldVisibilityManager _fieldVisibilityManager, final CustomField _customField) {
		super(_fieldVisibilityManager, _customField);
		customField = _customField;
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
		final Object value = customField.getValue(issue);

		if (value instanceof ProjectRole) {
			final String projectRoleId = String.valueOf(((ProjectRole) value).getId());
			if (searchable) {
				doc.add(new StringField(getDocumentFieldId(), projectRoleId, Field.Store.YES));
				doc.add(new SortedDocValuesField(getDocumentFieldId(), new BytesRef(projectRoleId)));
			} else {
				doc.add(new StoredField(getDocumentFieldId(), projectRoleId));
			}

			SecurityIndexingUtils.indexPermissions(doc, issue, getDocumentFieldId(), projectRoleId);
		}
	}

}

package com.garbelia.users.issue.index.indexers.impl;

import com.garbelia.users.issue.customfields.converters.MultiProjectRoleConverter;
import com.atlassian.jira.issue.Issue;
import com.atlassian.jira.issue.fields.CustomField;
import com.atlassian.jira.issue.index.SecurityIndexingUtils;
import com.atlassian.jira.issue.index.indexers.impl.AbstractCustomFieldIndexer;
import com.atlassian.jira.security.roles.ProjectRole;
import com.atlassian.jira.web.FieldVisibilityManager;

import java.util.Collection;

import org.apache.lucene.document.Document;
import org.apache.lucene.document.Field;
import org.apache.lucene.document.SortedSetDocValuesField;
import org.apache.lucene.document.StoredField;
import org.apache.lucene.document.StringField;
import org.apache.lucene.util.BytesRef;

/**
 * Indexes the ids of the project roles held by a multi project role picker field.
 */
public class MultiProjectRoleCustomFieldIndexer extends AbstractCustomFieldIndexer {

	private final CustomField customField;

	private final MultiProjectRoleConverter multiProjectRoleConverter;

	public MultiProjectRoleCustomFieldIndexer(final FieldVisibilityManager _fieldVisibilityManager, final CustomField _customField,
			final MultiProjectRoleConverter _multiProjectRoleConverter) {
		super(_fieldVisibilityManager, _customField);
		customField					= _customField;
		multiProjectRoleConverter	= _multiProjectRoleConverter;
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
		final Collection<ProjectRole> projectRoles = (Collection<ProjectRole>) customField.getValue(issue);

		if (projectRoles != null) {
			for (ProjectRole projectRole : projectRoles) {
				final String projectRoleId = multiProjectRoleConverter.getString(projectRole);
				if (searchable) {
					doc.add(new StringField(getDocumentFieldId(), projectRoleId, Field.Store.YES));
					doc.add(new SortedSetDocValuesField(getDocumentFieldId(), new BytesRef(projectRoleId)));
				} else {
					doc.add(new StoredField(getDocumentFieldId(), projectRoleId));
				}

				SecurityIndexingUtils.indexPermissions(doc, issue, getDocumentFieldId(), projectRoleId);
			}
		}
	}

}

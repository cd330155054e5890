package com.garbelia.users.issue.index.indexers.impl;

import com.atlassian.jira.issue.Issue;
import com.atlassian.jira.issue.fields.CustomField;
import com.atlassian.jira.issue.index.SecurityIndexingUtils;
import com.atlassian.jira.issue.index.indexers.impl.AbstractCustomFieldIndexer;
import com.atlassian.jira.security.roles.ProjectRole;
import com.atlassian.jira.web.FieldVisibilityManager;

import java.util.Collection;
import java.util.Collections;

import org.apache.lucene.document.Document;
import org.apache.lucene.document.Field;
import org.apache.lucene.document.SortedSetDocValuesField;
import org.apache.lucene.document.StoredField;
import org.apache.lucene.document.StringField;
import org.apache.lucene.util.BytesRef;

/**
 * Indexes the ids of the project roles held by a project role picker field: a single role, or the
 * roles of a multi project role picker (the project role searcher serves both).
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

	/**
	 * @param _projectRole
	 *            a role of the field's value
	 * @return the value the role is indexed under
	 */
	protected String getIndexValue(ProjectRole _projectRole) {
		return String.valueOf(_projectRole.getId());
	}

	private void addDocumentFields(Document doc, Issue issue, boolean searchable) {
		final Object value = customField.getValue(issue);
		final Collection<?> projectRoles = value instanceof Collection ? (Collection<?>) value : Collections.singleton(value);

		for (Object projectRole : projectRoles) {
			if (projectRole instanceof ProjectRole) {
				final String projectRoleId = getIndexValue((ProjectRole) projectRole);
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

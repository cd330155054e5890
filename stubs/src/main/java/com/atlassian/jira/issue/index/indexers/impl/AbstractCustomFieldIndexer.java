// Stand-in for Jira's API: base of custom field indexers, indexing searchable values only where the field is visible.
package com.atlassian.jira.issue.index.indexers.impl;

import com.atlassian.jira.issue.Issue;
import com.atlassian.jira.issue.fields.CustomField;
import com.atlassian.jira.issue.index.indexers.FieldIndexer;
import com.atlassian.jira.web.FieldVisibilityManager;

import org.apache.lucene.document.Document;

public abstract class AbstractCustomFieldIndexer implements FieldIndexer
{
	private final FieldVisibilityManager fieldVisibilityManager;
	private final CustomField customField;

	protected AbstractCustomFieldIndexer(FieldVisibilityManager _fieldVisibilityManager, CustomField _customField)
	{
		fieldVisibilityManager = _fieldVisibilityManager;
		customField = _customField;
	}

	public String getId()
	{
		return customField.getId();
	}

	public String getDocumentFieldId()
	{
		return customField.getId();
	}

	/** Whether the field's values of this issue are searchable (else only stored). */
	public boolean isFieldVisibleAndInScope(Issue _issue)
	{
		return fieldVisibilityManager.isFieldVisible(customField.getId(), _issue);
	}

	public void addIndex(Document _doc, Issue _issue)
	{
		if (isFieldVisibleAndInScope(_issue))
			addDocumentFieldsSearchable(_doc, _issue);
		else
			addDocumentFieldsNotSearchable(_doc, _issue);
	}

	public abstract void addDocumentFieldsSearchable(Document doc, Issue issue);

	public abstract void addDocumentFieldsNotSearchable(Document doc, Issue issue);
}

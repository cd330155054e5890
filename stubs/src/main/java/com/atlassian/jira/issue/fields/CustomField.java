// Stand-in for Jira's API: a custom field.
package com.atlassian.jira.issue.fields;

import com.atlassian.jira.issue.Issue;
import com.atlassian.jira.issue.customfields.CustomFieldType;
import com.atlassian.jira.issue.customfields.view.CustomFieldParams;
import com.atlassian.jira.issue.search.ClauseNames;
import com.atlassian.jira.issue.transport.FieldValuesHolder;

public interface CustomField extends OrderableField, SearchableField
{
	Long getIdAsLong();

	CustomFieldType getCustomFieldType();

	Object getValue( Issue _issue );

	CustomFieldParams getCustomFieldValues( FieldValuesHolder _fieldValuesHolder );

	ClauseNames getClauseNames();
}

// Stand-in for Jira's API: one item of a custom field's configuration screen.
package com.atlassian.jira.issue.fields.config;

import com.atlassian.jira.issue.Issue;
import com.atlassian.jira.issue.fields.layout.field.FieldLayoutItem;

public interface FieldConfigItemType
{
	String getDisplayName();

	String getDisplayNameKey();

	String getViewHtml( FieldConfig _fieldConfig, FieldLayoutItem _fieldLayoutItem );

	String getObjectKey();

	Object getConfigurationObject( Issue _issue, FieldConfig _fieldConfig );

	String getBaseEditUrl();
}

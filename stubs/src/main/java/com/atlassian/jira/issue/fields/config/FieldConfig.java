// Stand-in for Jira's API: the configuration of a custom field (one per field here).
package com.atlassian.jira.issue.fields.config;

import com.atlassian.jira.issue.fields.CustomField;

public interface FieldConfig
{
	Long getId();

	CustomField getCustomField();
}

// Stand-in for Jira's API: access to field configurations.
package com.atlassian.jira.issue.fields.config.manager;

import com.atlassian.jira.issue.fields.config.FieldConfig;

public interface FieldConfigManager
{
	FieldConfig getFieldConfig( Long _id );
}

// Stand-in for Jira's API: access to custom field configuration schemes.
package com.atlassian.jira.issue.fields.config.manager;

import com.atlassian.jira.issue.Issue;
import com.atlassian.jira.issue.fields.CustomField;
import com.atlassian.jira.issue.fields.config.FieldConfig;
import com.atlassian.jira.issue.fields.config.FieldConfigScheme;

import java.util.List;

public interface FieldConfigSchemeManager
{
	List<FieldConfigScheme> getConfigSchemesForField( CustomField _field );

	FieldConfig getRelevantConfig( Issue _issue, CustomField _field );
}

// Stand-in for Jira's API: picks the JQL name a custom field's clause is written with.
package com.atlassian.jira.issue.customfields.searchers.transformer;

import com.atlassian.jira.user.ApplicationUser;

public interface CustomFieldInputHelper
{
	/** The field's name when no other custom field has it, else its primary name (cf[id]). */
	String getUniqueClauseName(ApplicationUser user, String primaryName, String fieldName);
}

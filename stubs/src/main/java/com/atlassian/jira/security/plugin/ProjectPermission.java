// Stand-in for Jira's API: a project permission.
package com.atlassian.jira.security.plugin;

import com.atlassian.jira.permission.ProjectPermissionCategory;

public interface ProjectPermission
{
	String getKey();

	String getNameI18nKey();

	ProjectPermissionCategory getCategory();
}

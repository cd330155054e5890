// Stand-in for Jira's API: the categories of project permissions.
package com.atlassian.jira.permission;

public enum ProjectPermissionCategory
{
	PROJECTS, ISSUES, COMMENTS
}

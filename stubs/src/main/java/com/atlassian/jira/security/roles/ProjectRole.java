// Stand-in for Jira's API: a project role.
package com.atlassian.jira.security.roles;

public interface ProjectRole
{
	Long getId();

	String getName();

	String getDescription();
}

// Stand-in for Jira's API: one member of a project role (a user key or a group name).
package com.atlassian.jira.security.roles;

public interface RoleActor
{
	String getParameter();
}

// Stand-in for Jira's API: the members (users and groups) of a project role in a project.
package com.atlassian.jira.security.roles;

import com.atlassian.jira.user.ApplicationUser;

import java.util.Set;

public interface ProjectRoleActors
{
	Set<ApplicationUser> getUsers();

	Set<RoleActor> getRoleActorsByType( String _type );
}

// Stand-in for Jira's API: access to project roles and their members.
package com.atlassian.jira.security.roles;

import com.atlassian.jira.project.Project;

import java.util.Collection;

public interface ProjectRoleManager
{
	Collection<ProjectRole> getProjectRoles();

	ProjectRole getProjectRole( Long _id );

	ProjectRole getProjectRole( String _name );

	ProjectRoleActors getProjectRoleActors( ProjectRole _projectRole, Project _project );
}

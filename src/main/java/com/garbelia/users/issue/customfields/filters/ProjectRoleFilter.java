package com.garbelia.users.issue.customfields.filters;

import com.atlassian.jira.security.roles.ProjectRole;

import java.util.List;

public interface ProjectRoleFilter {

	/**
	 * @return the list of project roles
	 */
	public List<ProjectRole> getProjectRoles();
}

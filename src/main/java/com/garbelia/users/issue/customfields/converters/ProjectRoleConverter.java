package com.garbelia.users.issue.customfields.converters;

import com.atlassian.jira.security.roles.ProjectRole;

public interface ProjectRoleConverter {

	/**
	 * get the string representation of the specified ProjectRole object
	 * 
	 * @param _projectRole
	 * @return the string
	 */
	public String getString(ProjectRole _projectRole);

	/**
	 * convert the specified string into a ProjectRole object
	 * 
	 * @param _stringValue
	 * @return the project role
	 * @throws FieldValidationException
	 */
	public ProjectRole getProjectRole(String _stringValue);
}

package com.garbelia.users.issue.customfields.converters;

import com.atlassian.jira.security.roles.ProjectRole;

import java.util.Collection;

public interface MultiProjectRoleConverter {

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

	/**
	 * extract project role strings from a string representation
	 *
	 * @param _string
	 * @return collection of project role strings
	 */
	public Collection<String> extractProjectRoleStringsFromString(String _string);

}

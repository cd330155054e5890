/*
 * Maps a project role to its id string and back, looking text up by numeric id, or by name when it
 * is not a number.
 */
package com.garbelia.users.issue.customfields.converters;

import com.atlassian.jira.issue.customfields.impl.FieldValidationException;
import com.atlassian.jira.security.roles.ProjectRole;
import com.atlassian.jira.security.roles.ProjectRoleManager;

import org.apache.commons.lang.StringUtils;

public class ProjectRoleConverterImpl implements ProjectRoleConverter {

	protected ProjectRoleManager projectRoleManager = null;

	public ProjectRoleConverterImpl(ProjectRoleManager projectRoleManager) {
		this.projectRoleManager = projectRoleManager;
	}

	public String getString(ProjectRole _projectRole) {
		if (_projectRole == null) {
			return "";
		}
		return _projectRole.getId().toString();
	}

	public ProjectRole getProjectRole(String _stringValue) throws FieldValidationException {
		ProjectRole projectRole = null;
		// Blank text means no role and is not a validation error.
		if (StringUtils.isBlank(_stringValue)) {
			return null;
		}
		// try to get the projectRole by id (assumes that the ID is stored and
		// not the name)
		try {
			try {
				// Text that parses as a long is only tried as an id, never as a name.
				Long projectRoleId = Long.valueOf(_stringValue);
				projectRole = projectRoleManager.getProjectRole(projectRoleId);
			} catch (NumberFormatException nfe) {
				projectRole = projectRoleManager.getProjectRole(_stringValue);
			}
		} catch (Exception e) {
		}

		// Make sure that the projectRole exists
		if (projectRole == null) {
			// Exceptions from either lookup are swallowed above, so lookup failures also end here
			// with this message.
			throw new FieldValidationException("ProjectRole '" + _stringValue + "' was not found in the system.");
		}
		return projectRole;
	}
}

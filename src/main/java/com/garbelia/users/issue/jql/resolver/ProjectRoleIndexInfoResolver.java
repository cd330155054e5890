package com.garbelia.users.issue.jql.resolver;

import com.atlassian.jira.jql.resolver.IndexInfoResolver;
import com.atlassian.jira.security.roles.ProjectRole;

import java.util.Collections;
import java.util.List;

/**
 * Gives the values under which project roles are indexed: their ids.
 */
public class ProjectRoleIndexInfoResolver implements IndexInfoResolver<ProjectRole> {

	private final ProjectRoleResolver projectRoleResolver;

	public ProjectRoleIndexInfoResolver(ProjectRoleResolver _projectRoleResolver) {
		projectRoleResolver = _projectRoleResolver;
	}

	/**
	 * Get the indexed ids of a role given by its name, or by its id written as a string
	 * 
	 * @param _rawValue the name or id of the role
	 * @return the role ids, empty when no role matches
	 */
	@Override
	public List<String> getIndexedValues(String _rawValue) {
		if (_rawValue == null) {
			return Collections.emptyList();
		}
		final List<String> ids = projectRoleResolver.getIdsFromName(_rawValue.trim());
		if (!ids.isEmpty()) {
			return ids;
		}
		final Long id = getLong(_rawValue.trim());
		if (id != null && projectRoleResolver.idExists(id)) {
			return Collections.singletonList(id.toString());
		}
		return Collections.emptyList();
	}

	/**
	 * Get the indexed ids of a role given by its id, or by a name made of digits
	 * 
	 * @param _rawValue the id of the role
	 * @return the role ids, empty when no role matches
	 */
	@Override
	public List<String> getIndexedValues(Long _rawValue) {
		if (_rawValue == null) {
			return Collections.emptyList();
		}
		if (projectRoleResolver.idExists(_rawValue)) {
			return Collections.singletonList(_rawValue.toString());
		}
		return projectRoleResolver.getIdsFromName(_rawValue.toString());
	}

	@Override
	public String getIndexedValue(ProjectRole _projectRole) {
		return String.valueOf(_projectRole.getId());
	}

	private static Long getLong(String _value) {
		try {
			return Long.valueOf(_value);
		} catch (NumberFormatException e) {
			return null;
		}
	}
}

// Stand-in for Jira's API: Jira's project permissions and the checks of users against them.
package com.atlassian.jira.security;

import com.atlassian.jira.issue.Issue;
import com.atlassian.jira.project.Project;
import com.atlassian.jira.security.plugin.ProjectPermission;
import com.atlassian.jira.security.plugin.ProjectPermissionKey;
import com.atlassian.jira.user.ApplicationUser;

import java.util.Collection;

public interface PermissionManager
{
	Collection<ProjectPermission> getAllProjectPermissions();

	boolean hasPermission( ProjectPermissionKey _permissionKey, Project _project, ApplicationUser _user );

	boolean hasPermission( ProjectPermissionKey _permissionKey, Issue _issue, ApplicationUser _user );

	/**
	 * @return whether the user holds the permission in at least one project
	 */
	boolean hasProjects( ProjectPermissionKey _permissionKey, ApplicationUser _user );
}

package fr.garbelia.jira.permission;

import com.atlassian.jira.issue.Issue;
import com.atlassian.jira.project.Project;
import com.atlassian.jira.security.PermissionManager;
import com.atlassian.jira.security.plugin.ProjectPermissionKey;
import com.atlassian.jira.user.ApplicationUser;

/**
 * Tells whether a user holds an application permission, asking Jira's permission manager.
 */
public class PluginPermissionManager
{
	/** Jira's permission manager. */
	private final PermissionManager permissionManager;

	/**
	 * @param _permissionManager
	 *            Jira's permission manager
	 */
	public PluginPermissionManager(PermissionManager _permissionManager)
	{
		this.permissionManager = _permissionManager;
	}

	/**
	 * @param _permission
	 *            the permission
	 * @param _project
	 *            the project
	 * @param _user
	 *            the user
	 * @return true when the user holds the permission in the project
	 */
	public boolean hasPermission(ApplicationPermission _permission, Project _project, ApplicationUser _user)
	{
		return permissionManager.hasPermission(new ProjectPermissionKey(_permission.getKey()), _project, _user);
	}

	/**
	 * @param _permission
	 *            the permission
	 * @param _issue
	 *            the issue
	 * @param _user
	 *            the user
	 * @return true when the user holds the permission on the issue
	 */
	public boolean hasPermission(ApplicationPermission _permission, Issue _issue, ApplicationUser _user)
	{
		return permissionManager.hasPermission(new ProjectPermissionKey(_permission.getKey()), _issue, _user);
	}
}

package fr.garbelia.jira.permission;

import com.atlassian.jira.permission.ProjectPermissionCategory;
import com.atlassian.jira.security.PermissionManager;
import com.atlassian.jira.security.plugin.ProjectPermission;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Offers Jira's project permissions as application permissions.
 */
public class ApplicationPermissionManager
{
	/** Jira's permission manager. */
	private final PermissionManager permissionManager;

	/**
	 * @param _permissionManager
	 *            Jira's permission manager
	 */
	public ApplicationPermissionManager(PermissionManager _permissionManager)
	{
		this.permissionManager = _permissionManager;
	}

	/**
	 * Returns the permissions of the given keys, in the order of the keys; keys that Jira does not
	 * know are skipped.
	 * 
	 * @param _keys
	 *            the permission keys
	 * @return a <code>Collection</code> of permissions
	 */
	public Collection<ApplicationPermission> getApplicationPermissionsByKeys(Collection<String> _keys)
	{
		final List<ApplicationPermission> applicationPermissions = new ArrayList<ApplicationPermission>();
		if (_keys != null)
		{
			for (String key : _keys)
			{
				final ApplicationPermission applicationPermission = getApplicationPermission(key);
				if (applicationPermission != null)
					applicationPermissions.add(applicationPermission);
			}
		}
		return applicationPermissions;
	}

	/**
	 * Returns all the permissions by group, the groups in the order of Jira's permission
	 * categories.
	 * 
	 * @return a <code>Map</code> of group to its <code>List</code> of permissions
	 */
	public Map<String, List<ApplicationPermission>> getGroupedApplicationPermissions()
	{
		final List<ApplicationPermission> applicationPermissions = getApplicationPermissions();
		final Map<String, List<ApplicationPermission>> groupedPermissions = new LinkedHashMap<String, List<ApplicationPermission>>();
		for (ProjectPermissionCategory category : ProjectPermissionCategory.values())
		{
			final List<ApplicationPermission> groupPermissions = new ArrayList<ApplicationPermission>();
			for (ApplicationPermission applicationPermission : applicationPermissions)
			{
				if (category.name().equals(applicationPermission.getGroup()))
					groupPermissions.add(applicationPermission);
			}
			if (!groupPermissions.isEmpty())
				groupedPermissions.put(category.name(), groupPermissions);
		}
		return groupedPermissions;
	}

	/**
	 * Returns the name of a permission, as an i18n key.
	 * 
	 * @param _key
	 *            the permission's key
	 * @return the i18n key of its name, or the given key when Jira does not know it
	 */
	public String getPermissionName(String _key)
	{
		final ApplicationPermission applicationPermission = getApplicationPermission(_key);
		return applicationPermission != null ? applicationPermission.getNameKey() : _key;
	}

	/**
	 * @param _key
	 *            the permission's key
	 * @return the permission, or null when Jira does not know it
	 */
	private ApplicationPermission getApplicationPermission(String _key)
	{
		for (ApplicationPermission applicationPermission : getApplicationPermissions())
		{
			if (applicationPermission.getKey().equals(_key))
				return applicationPermission;
		}
		return null;
	}

	/**
	 * @return Jira's project permissions
	 */
	private List<ApplicationPermission> getApplicationPermissions()
	{
		final List<ApplicationPermission> applicationPermissions = new ArrayList<ApplicationPermission>();
		for (ProjectPermission projectPermission : permissionManager.getAllProjectPermissions())
		{
			applicationPermissions.add(new ApplicationPermission(projectPermission.getKey(), projectPermission.getNameI18nKey(),
					projectPermission.getCategory().name()));
		}
		return applicationPermissions;
	}
}

// Stand-in for Jira's API: the key of a project permission (e.g. BROWSE_PROJECTS).
package com.atlassian.jira.security.plugin;

public final class ProjectPermissionKey
{
	private final String key;

	public ProjectPermissionKey( String _key )
	{
		key = _key;
	}

	public String permissionKey()
	{
		return key;
	}

	@Override
	public boolean equals( Object _other )
	{
		return _other instanceof ProjectPermissionKey && key.equals( ( (ProjectPermissionKey)_other ).key );
	}

	@Override
	public int hashCode()
	{
		return key.hashCode();
	}

	@Override
	public String toString()
	{
		return key;
	}
}

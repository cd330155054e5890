// Stand-in for Jira's API: orders project roles by name.
package com.atlassian.jira.security.roles;

import java.util.Comparator;

public class ProjectRoleComparator implements Comparator<ProjectRole>
{
	public static final Comparator<ProjectRole> COMPARATOR = new ProjectRoleComparator();

	@Override
	public int compare( ProjectRole _role1, ProjectRole _role2 )
	{
		return _role1.getName().compareToIgnoreCase( _role2.getName() );
	}
}

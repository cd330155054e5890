// Stand-in for Jira's API: access to users.
package com.atlassian.jira.user.util;

import com.atlassian.jira.user.ApplicationUser;

public interface UserManager
{
	ApplicationUser getUserByKey( String _key );

	ApplicationUser getUserByName( String _name );
}

// Stand-in for Jira's API: orders users by display name, then by name.
package com.atlassian.jira.issue.comparator;

import com.atlassian.jira.user.ApplicationUser;

import java.util.Comparator;

public class ApplicationUserBestNameComparator implements Comparator<ApplicationUser>
{
	@Override
	public int compare( ApplicationUser _user1, ApplicationUser _user2 )
	{
		int result = String.valueOf( _user1.getDisplayName() ).compareToIgnoreCase( String.valueOf( _user2.getDisplayName() ) );
		return result != 0 ? result : String.valueOf( _user1.getName() ).compareTo( String.valueOf( _user2.getName() ) );
	}
}

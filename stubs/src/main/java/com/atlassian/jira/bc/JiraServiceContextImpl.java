// Stand-in for Jira's API: the context of a service call made by a user.
package com.atlassian.jira.bc;

import com.atlassian.jira.user.ApplicationUser;

public class JiraServiceContextImpl implements JiraServiceContext
{
	private final ApplicationUser user;

	public JiraServiceContextImpl( ApplicationUser _user )
	{
		user = _user;
	}

	@Override
	public ApplicationUser getLoggedInApplicationUser()
	{
		return user;
	}
}

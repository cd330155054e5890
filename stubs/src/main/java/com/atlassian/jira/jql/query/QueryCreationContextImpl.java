// Stand-in for Jira's API: who a Lucene query is made for.
package com.atlassian.jira.jql.query;

import com.atlassian.jira.user.ApplicationUser;

public class QueryCreationContextImpl implements QueryCreationContext
{
	private final ApplicationUser user;

	public QueryCreationContextImpl(ApplicationUser _user)
	{
		user = _user;
	}

	public ApplicationUser getApplicationUser()
	{
		return user;
	}
}

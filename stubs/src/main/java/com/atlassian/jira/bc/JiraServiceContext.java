// Stand-in for Jira's API: the context of a service call.
package com.atlassian.jira.bc;

import com.atlassian.jira.user.ApplicationUser;

public interface JiraServiceContext
{
	ApplicationUser getLoggedInApplicationUser();
}

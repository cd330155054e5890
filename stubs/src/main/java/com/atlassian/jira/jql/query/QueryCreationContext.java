// Stand-in for Jira's API: who a Lucene query is made for.
package com.atlassian.jira.jql.query;

import com.atlassian.jira.user.ApplicationUser;

public interface QueryCreationContext
{
	ApplicationUser getApplicationUser();
}

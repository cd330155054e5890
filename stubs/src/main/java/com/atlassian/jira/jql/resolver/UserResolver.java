// Stand-in for Jira's API: resolves user names for JQL.
package com.atlassian.jira.jql.resolver;

import com.atlassian.jira.user.ApplicationUser;

public interface UserResolver extends NameResolver<ApplicationUser>
{
}

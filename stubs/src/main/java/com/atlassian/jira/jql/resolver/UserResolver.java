// Stand-in for Jira's API: resolves user names for JQL.
package com.atlassian.jira.jql.resolver;

public interface UserResolver
{
}

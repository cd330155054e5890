// Stand-in for Jira's API: the authentication context's request cache (the stand-in caches nothing).
package com.atlassian.jira.security;

public class JiraAuthenticationContextImpl
{
	public static void clearRequestCache()
	{
	}
}

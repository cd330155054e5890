// Stand-in for Jira's API: a user (its key is its name in the stand-in).
package com.atlassian.jira.user;

public interface ApplicationUser
{
	String getKey();

	String getName();

	String getDisplayName();
}

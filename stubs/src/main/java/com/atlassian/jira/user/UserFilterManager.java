// Stand-in for Jira's API: user picker filters (a type only here).
package com.atlassian.jira.user;

public interface UserFilterManager
{
}

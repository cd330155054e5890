// Stand-in for Jira's API: users' recent items (a type only here).
package com.atlassian.jira.user;

public interface UserHistoryManager
{
}

// Stand-in for Jira's API: access to groups (a type only here).
package com.atlassian.jira.security.groups;

public interface GroupManager
{
}

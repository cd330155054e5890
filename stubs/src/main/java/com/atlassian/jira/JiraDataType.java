// Stand-in for Jira's API: the kind of Jira object the values of a JQL clause are (a type only here).
package com.atlassian.jira;

public interface JiraDataType
{
}

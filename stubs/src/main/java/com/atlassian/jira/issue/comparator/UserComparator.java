// Stand-in for Jira's API: Crowd user comparator (only created here).
package com.atlassian.jira.issue.comparator;

public class UserComparator
{
}

// Stand-in for Jira's API: an issue that can be changed.
package com.atlassian.jira.issue;

public interface MutableIssue extends Issue
{
}

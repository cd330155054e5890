// Stand-in for Jira's API: the links of an issue.
package com.atlassian.jira.issue.link;

import com.atlassian.jira.issue.Issue;

import java.util.Collection;

public interface LinkCollection
{
	Collection<Issue> getAllIssues();
}

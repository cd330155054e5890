// Stand-in for Jira's API: a link between two issues.
package com.atlassian.jira.issue.link;

import com.atlassian.jira.issue.Issue;

public interface IssueLink
{
	Long getLinkTypeId();

	Issue getSourceObject();

	Issue getDestinationObject();
}

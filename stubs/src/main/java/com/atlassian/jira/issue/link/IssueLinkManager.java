// Stand-in for Jira's API: access to issue links.
package com.atlassian.jira.issue.link;

import com.atlassian.jira.issue.Issue;

import java.util.List;

public interface IssueLinkManager
{
	List<IssueLink> getOutwardLinks( Long _sourceIssueId );

	List<IssueLink> getInwardLinks( Long _destinationIssueId );

	LinkCollection getLinkCollectionOverrideSecurity( Issue _issue );
}

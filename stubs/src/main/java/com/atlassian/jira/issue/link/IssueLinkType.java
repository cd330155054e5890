// Stand-in for Jira's API: a kind of issue link, with its inward and outward descriptions.
package com.atlassian.jira.issue.link;

public interface IssueLinkType
{
	Long getId();

	String getInward();

	String getOutward();
}

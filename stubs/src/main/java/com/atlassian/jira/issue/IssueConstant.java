// Stand-in for Jira's API: an issue constant (issue type, status...).
package com.atlassian.jira.issue;

public interface IssueConstant
{
	String getId();

	String getName();

	String getIconUrl();
}

// Stand-in for Jira's API: access to issues.
package com.atlassian.jira.issue;

public interface IssueManager
{
	MutableIssue getIssueObject( Long _id );

	MutableIssue getIssueObject( String _key );
}

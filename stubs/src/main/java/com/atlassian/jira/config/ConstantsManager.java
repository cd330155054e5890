// Stand-in for Jira's API: access to issue constants (issue types).
package com.atlassian.jira.config;

import com.atlassian.jira.issue.issuetype.IssueType;

import java.util.Collection;

public interface ConstantsManager
{
	IssueType getIssueType( String _id );

	Collection<IssueType> getRegularIssueTypeObjects();
}

// Stand-in for Jira's API: whether fields are shown for issues.
package com.atlassian.jira.web;

import com.atlassian.jira.issue.Issue;

public interface FieldVisibilityManager
{
	boolean isFieldVisible( String _fieldId, Issue _issue );
}

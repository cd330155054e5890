// Stand-in for Jira's API: access to field layouts.
package com.atlassian.jira.issue.fields.layout.field;

import com.atlassian.jira.issue.Issue;

public interface FieldLayoutManager
{
	FieldLayout getFieldLayout( Issue _issue );
}

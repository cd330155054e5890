// Stand-in for Jira's API: a field of an issue.
package com.atlassian.jira.issue.fields;

public interface Field
{
	String getId();

	String getName();

	String getNameKey();
}

// Stand-in for Jira's API: an option of a select field.
package com.atlassian.jira.issue.customfields.option;

public interface Option
{
	String getValue();
}

// Stand-in for Jira's API: the request parameters of a form.
package com.atlassian.jira.issue.transport;

public interface ActionParams
{
	/** The values of the parameter, null when absent. */
	String[] getValuesForKey(String key);
}

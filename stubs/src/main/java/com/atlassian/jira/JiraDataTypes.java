// Stand-in for Jira's API: the kinds of Jira object of JQL values.
package com.atlassian.jira;

public final class JiraDataTypes
{
	public static final JiraDataType PROJECT = new JiraDataType()
	{
		@Override
		public String toString()
		{
			return "project";
		}
	};

	private JiraDataTypes()
	{
	}
}

// Stand-in for Jira's API: a stored option of a select field.
package com.atlassian.jira.issue.customfields.option;

public class LazyLoadedOption implements Option
{
	private final String value;

	public LazyLoadedOption( String _value )
	{
		value = _value;
	}

	@Override
	public String getValue()
	{
		return value;
	}
}

// Stand-in for Jira's API: the JQL operators.
package com.atlassian.query.operator;

public enum Operator
{
	EQUALS("="), NOT_EQUALS("!="), LIKE("~"), IN("in"), NOT_IN("not in"), IS("is"), IS_NOT("is not");

	private final String displayString;

	Operator(String _displayString)
	{
		displayString = _displayString;
	}

	public String getDisplayString()
	{
		return displayString;
	}
}

// Stand-in for Jira's API: one value of a JQL operand once resolved (a string, a number, or empty).
package com.atlassian.jira.jql.operand;

public class QueryLiteral
{
	private final String stringValue;
	private final Long longValue;

	/** The empty literal. */
	public QueryLiteral()
	{
		this(null, null);
	}

	public QueryLiteral(String _stringValue)
	{
		this(_stringValue, null);
	}

	public QueryLiteral(Long _longValue)
	{
		this(null, _longValue);
	}

	private QueryLiteral(String _stringValue, Long _longValue)
	{
		stringValue = _stringValue;
		longValue = _longValue;
	}

	public String getStringValue()
	{
		return stringValue;
	}

	public Long getLongValue()
	{
		return longValue;
	}

	public boolean isEmpty()
	{
		return stringValue == null && longValue == null;
	}

	/** The value as a string, null when empty. */
	public String asString()
	{
		return longValue != null ? longValue.toString() : stringValue;
	}

	@Override
	public String toString()
	{
		return isEmpty() ? "EMPTY" : asString();
	}
}

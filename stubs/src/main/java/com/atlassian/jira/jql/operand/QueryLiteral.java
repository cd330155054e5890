// Stand-in for Jira's API: one value of a JQL operand once resolved (a string, a number, or empty).
package com.atlassian.jira.jql.operand;

import com.atlassian.query.operand.Operand;

public class QueryLiteral
{
	private final Operand sourceOperand;
	private final String stringValue;
	private final Long longValue;

	/** The empty literal. */
	public QueryLiteral(Operand _sourceOperand)
	{
		this(_sourceOperand, null, null);
	}

	public QueryLiteral(Operand _sourceOperand, String _stringValue)
	{
		this(_sourceOperand, _stringValue, null);
	}

	public QueryLiteral(Operand _sourceOperand, Long _longValue)
	{
		this(_sourceOperand, null, _longValue);
	}

	private QueryLiteral(Operand _sourceOperand, String _stringValue, Long _longValue)
	{
		sourceOperand = _sourceOperand;
		stringValue = _stringValue;
		longValue = _longValue;
	}

	public Operand getSourceOperand()
	{
		return sourceOperand;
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

// Stand-in for Jira's API: a JQL operand holding one string or number.
package com.atlassian.query.operand;

public class SingleValueOperand implements Operand
{
	private final String stringValue;
	private final Long longValue;

	public SingleValueOperand(String _stringValue)
	{
		stringValue = _stringValue;
		longValue = null;
	}

	public SingleValueOperand(Long _longValue)
	{
		stringValue = null;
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

	public String getName()
	{
		return "SingleValueOperand";
	}

	public String getDisplayString()
	{
		return longValue != null ? longValue.toString() : "\"" + stringValue + "\"";
	}

	@Override
	public boolean equals(Object _other)
	{
		if (!(_other instanceof SingleValueOperand))
			return false;
		SingleValueOperand other = (SingleValueOperand) _other;
		return longValue != null ? longValue.equals(other.longValue) : other.longValue == null && stringValue.equals(other.stringValue);
	}

	@Override
	public int hashCode()
	{
		return longValue != null ? longValue.hashCode() : stringValue.hashCode();
	}

	@Override
	public String toString()
	{
		return getDisplayString();
	}
}

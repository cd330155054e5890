// Stand-in for Jira's API: the JQL operand EMPTY.
package com.atlassian.query.operand;

public class EmptyOperand implements Operand
{
	public static final String OPERAND_NAME = "EMPTY";

	public static final EmptyOperand EMPTY = new EmptyOperand();

	public String getName()
	{
		return OPERAND_NAME;
	}

	public String getDisplayString()
	{
		return OPERAND_NAME;
	}

	@Override
	public boolean equals(Object _other)
	{
		return _other instanceof EmptyOperand;
	}

	@Override
	public int hashCode()
	{
		return OPERAND_NAME.hashCode();
	}
}

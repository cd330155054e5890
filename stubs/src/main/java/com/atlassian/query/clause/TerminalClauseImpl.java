// Stand-in for Jira's API: a JQL clause "name operator operand".
package com.atlassian.query.clause;

import com.atlassian.query.operand.Operand;
import com.atlassian.query.operand.SingleValueOperand;
import com.atlassian.query.operator.Operator;

import java.util.Collections;
import java.util.List;

public class TerminalClauseImpl implements TerminalClause
{
	private final String name;
	private final Operator operator;
	private final Operand operand;

	public TerminalClauseImpl(String _name, Operator _operator, Operand _operand)
	{
		name = _name;
		operator = _operator;
		operand = _operand;
	}

	public TerminalClauseImpl(String _name, Operator _operator, String _value)
	{
		this(_name, _operator, new SingleValueOperand(_value));
	}

	public TerminalClauseImpl(String _name, Operator _operator, Long _value)
	{
		this(_name, _operator, new SingleValueOperand(_value));
	}

	public String getName()
	{
		return name;
	}

	public List<Clause> getClauses()
	{
		return Collections.emptyList();
	}

	public Operand getOperand()
	{
		return operand;
	}

	public Operator getOperator()
	{
		return operator;
	}

	@Override
	public boolean equals(Object _other)
	{
		if (!(_other instanceof TerminalClauseImpl))
			return false;
		TerminalClauseImpl other = (TerminalClauseImpl) _other;
		return name.equals(other.name) && operator == other.operator && operand.equals(other.operand);
	}

	@Override
	public int hashCode()
	{
		return name.hashCode() * 31 + operand.hashCode();
	}

	@Override
	public String toString()
	{
		return name + " " + operator.getDisplayString() + " " + operand.getDisplayString();
	}
}

// Stand-in for Jira's API: a JQL list operand "(a, b, ...)".
package com.atlassian.query.operand;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class MultiValueOperand implements Operand
{
	private final List<Operand> values;

	public MultiValueOperand(List<? extends Operand> _values)
	{
		values = new ArrayList<Operand>(_values);
	}

	public MultiValueOperand(Operand... _values)
	{
		this(Arrays.asList(_values));
	}

	public MultiValueOperand(String... _values)
	{
		values = new ArrayList<Operand>();
		for (String value : _values)
			values.add(new SingleValueOperand(value));
	}

	public MultiValueOperand(Long... _values)
	{
		values = new ArrayList<Operand>();
		for (Long value : _values)
			values.add(new SingleValueOperand(value));
	}

	public List<Operand> getValues()
	{
		return values;
	}

	public String getName()
	{
		return "MultiValueOperand";
	}

	public String getDisplayString()
	{
		StringBuilder display = new StringBuilder("(");
		for (Operand value : values)
		{
			if (display.length() > 1)
				display.append(", ");
			display.append(value.getDisplayString());
		}
		return display.append(")").toString();
	}

	@Override
	public boolean equals(Object _other)
	{
		return _other instanceof MultiValueOperand && values.equals(((MultiValueOperand) _other).values);
	}

	@Override
	public int hashCode()
	{
		return values.hashCode();
	}
}

// Stand-in for Jira's API: sets of JQL operators.
package com.atlassian.jira.jql.operator;

import com.atlassian.query.operator.Operator;

import java.util.Collections;
import java.util.EnumSet;
import java.util.Set;

public final class OperatorClasses
{
	public static final Set<Operator> EQUALITY_OPERATORS_WITH_EMPTY = Collections.unmodifiableSet(EnumSet.of(Operator.EQUALS, Operator.NOT_EQUALS,
			Operator.IN, Operator.NOT_IN, Operator.IS, Operator.IS_NOT));

	private OperatorClasses()
	{
	}
}

// Stand-in for Jira's API: Jira's check that a clause uses one of the operators its field supports.
package com.atlassian.jira.jql.validator;

import com.atlassian.jira.user.ApplicationUser;
import com.atlassian.jira.util.MessageSet;
import com.atlassian.jira.util.MessageSetImpl;
import com.atlassian.query.clause.TerminalClause;
import com.atlassian.query.operator.Operator;

import java.util.Collection;
import java.util.HashSet;
import java.util.Set;

public class SupportedOperatorsValidator implements ClauseValidator
{
	private final Set<Operator> supportedOperators = new HashSet<Operator>();

	public SupportedOperatorsValidator(Collection<Operator>... _supportedOperatorSets)
	{
		for (Collection<Operator> operators : _supportedOperatorSets)
			supportedOperators.addAll(operators);
	}

	public MessageSet validate(ApplicationUser _searcher, TerminalClause _terminalClause)
	{
		MessageSet messages = new MessageSetImpl();
		Operator operator = _terminalClause.getOperator();
		if (!supportedOperators.contains(operator))
			messages.addErrorMessage("The operator '" + operator.getDisplayString() + "' is not supported by the '" + _terminalClause.getName() + "' field.");
		return messages;
	}
}

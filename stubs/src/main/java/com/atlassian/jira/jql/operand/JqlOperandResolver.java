// Stand-in for Jira's API: turns the operands of JQL clauses into literal values.
package com.atlassian.jira.jql.operand;

import com.atlassian.jira.jql.query.QueryCreationContext;
import com.atlassian.jira.user.ApplicationUser;
import com.atlassian.query.clause.TerminalClause;
import com.atlassian.query.operand.Operand;

import java.util.List;

public interface JqlOperandResolver
{
	/** The literals of the operand, null when it cannot be resolved. */
	List<QueryLiteral> getValues(ApplicationUser searcher, Operand operand, TerminalClause terminalClause);

	List<QueryLiteral> getValues(QueryCreationContext queryCreationContext, Operand operand, TerminalClause terminalClause);

	boolean isListOperand(Operand operand);
}

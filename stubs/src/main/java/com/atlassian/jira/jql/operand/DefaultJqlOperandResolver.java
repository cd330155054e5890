// Stand-in for Jira's API: Jira's operand resolver for single values, lists and EMPTY (no JQL functions).
package com.atlassian.jira.jql.operand;

import com.atlassian.jira.jql.query.QueryCreationContext;
import com.atlassian.jira.user.ApplicationUser;
import com.atlassian.query.clause.TerminalClause;
import com.atlassian.query.operand.EmptyOperand;
import com.atlassian.query.operand.MultiValueOperand;
import com.atlassian.query.operand.Operand;
import com.atlassian.query.operand.SingleValueOperand;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class DefaultJqlOperandResolver implements JqlOperandResolver
{
	public List<QueryLiteral> getValues(ApplicationUser _searcher, Operand _operand, TerminalClause _terminalClause)
	{
		if (_operand instanceof EmptyOperand)
			return Collections.singletonList(new QueryLiteral());
		if (_operand instanceof SingleValueOperand)
		{
			SingleValueOperand single = (SingleValueOperand) _operand;
			return Collections.singletonList(single.getLongValue() != null ? new QueryLiteral(single.getLongValue())
					: new QueryLiteral(single.getStringValue()));
		}
		if (_operand instanceof MultiValueOperand)
		{
			List<QueryLiteral> literals = new ArrayList<QueryLiteral>();
			for (Operand value : ((MultiValueOperand) _operand).getValues())
			{
				List<QueryLiteral> valueLiterals = getValues(_searcher, value, _terminalClause);
				if (valueLiterals == null)
					return null;
				literals.addAll(valueLiterals);
			}
			return literals;
		}
		return null;
	}

	public List<QueryLiteral> getValues(QueryCreationContext _queryCreationContext, Operand _operand, TerminalClause _terminalClause)
	{
		return getValues(_queryCreationContext.getApplicationUser(), _operand, _terminalClause);
	}

	public boolean isListOperand(Operand _operand)
	{
		return _operand instanceof MultiValueOperand;
	}
}

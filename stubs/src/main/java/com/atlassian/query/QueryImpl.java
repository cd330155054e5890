// Stand-in for Jira's API: a JQL query made of its where clause.
package com.atlassian.query;

import com.atlassian.query.clause.Clause;

public class QueryImpl implements Query
{
	private final Clause whereClause;

	public QueryImpl(Clause _whereClause)
	{
		whereClause = _whereClause;
	}

	public Clause getWhereClause()
	{
		return whereClause;
	}

	@Override
	public String toString()
	{
		return whereClause == null ? "" : whereClause.toString();
	}
}

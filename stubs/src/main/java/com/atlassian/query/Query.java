// Stand-in for Jira's API: a JQL query.
package com.atlassian.query;

import com.atlassian.query.clause.Clause;

public interface Query
{
	/** The where clause, null for a query matching every issue. */
	Clause getWhereClause();
}

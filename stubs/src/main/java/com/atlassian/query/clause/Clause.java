// Stand-in for Jira's API: a JQL clause.
package com.atlassian.query.clause;

import java.util.List;

public interface Clause
{
	String getName();

	/** The sub-clauses, empty for a terminal clause. */
	List<Clause> getClauses();
}

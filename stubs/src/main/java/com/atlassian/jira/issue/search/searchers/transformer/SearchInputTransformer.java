// Stand-in for Jira's API: turns a searcher's search form values into a JQL clause and back.
package com.atlassian.jira.issue.search.searchers.transformer;

import com.atlassian.jira.issue.transport.ActionParams;
import com.atlassian.jira.issue.transport.FieldValuesHolder;
import com.atlassian.jira.user.ApplicationUser;
import com.atlassian.query.Query;
import com.atlassian.query.clause.Clause;

public interface SearchInputTransformer
{
	/** Reads the request parameters of the search form into the holder. */
	void populateFromParams(ApplicationUser user, FieldValuesHolder fieldValuesHolder, ActionParams actionParams);

	/** The clause for the form values in the holder, null when none. */
	Clause getSearchClause(ApplicationUser user, FieldValuesHolder fieldValuesHolder);

	/** Puts into the holder the form values that the query's clauses on this field stand for. */
	void populateFromQuery(ApplicationUser user, FieldValuesHolder fieldValuesHolder, Query query);
}

// Stand-in for Jira's API: a saved filter's query.
package com.atlassian.jira.issue.search;

import com.atlassian.query.Query;

public class SearchRequest
{
	private final Query query;

	public SearchRequest(Query _query)
	{
		query = _query;
	}

	public Query getQuery()
	{
		return query;
	}
}

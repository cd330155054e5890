// Stand-in for Jira's API: the Lucene query of a JQL clause.
package com.atlassian.jira.jql.query;

import org.apache.lucene.search.BooleanQuery;
import org.apache.lucene.search.Query;

public class QueryFactoryResult
{
	private final Query luceneQuery;

	public QueryFactoryResult(Query _luceneQuery)
	{
		luceneQuery = _luceneQuery;
	}

	/** A result matching nothing. */
	public static QueryFactoryResult createFalseResult()
	{
		return new QueryFactoryResult(new BooleanQuery.Builder().build());
	}

	public Query getLuceneQuery()
	{
		return luceneQuery;
	}
}

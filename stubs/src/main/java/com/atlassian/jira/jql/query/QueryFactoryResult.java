// Stand-in for Jira's API: the Lucene query of a JQL clause, and whether its matches are to be excluded.
package com.atlassian.jira.jql.query;

import org.apache.lucene.search.BooleanQuery;
import org.apache.lucene.search.Query;

public class QueryFactoryResult
{
	private final Query luceneQuery;
	private final boolean mustNotOccur;

	public QueryFactoryResult(Query _luceneQuery, boolean _mustNotOccur)
	{
		luceneQuery = _luceneQuery;
		mustNotOccur = _mustNotOccur;
	}

	public QueryFactoryResult(Query _luceneQuery)
	{
		this(_luceneQuery, false);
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

	public boolean mustNotOccur()
	{
		return mustNotOccur;
	}
}

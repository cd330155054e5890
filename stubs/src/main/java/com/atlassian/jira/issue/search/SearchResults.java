// Stand-in for Jira's API: one page of search results.
package com.atlassian.jira.issue.search;

import java.util.List;

public class SearchResults<T>
{
	private final List<T> results;
	private final int total;
	private final int max;
	private final int start;

	/**
	 * @param _results the results of this page
	 * @param _total the number of results of every page
	 * @param _max the page size
	 * @param _start the index of the page's first result
	 */
	public SearchResults(List<T> _results, int _total, int _max, int _start)
	{
		results = _results;
		total = _total;
		max = _max;
		start = _start;
	}

	public List<T> getResults()
	{
		return results;
	}

	public int getStart()
	{
		return start;
	}

	public int getEnd()
	{
		return (int) Math.min((long) start + max, total);
	}

	public int getTotal()
	{
		return total;
	}

	public int getMax()
	{
		return max;
	}

	public int getNextStart()
	{
		return (int) Math.min((long) start + max, Integer.MAX_VALUE);
	}

	public int getPreviousStart()
	{
		return Math.max(0, start - max);
	}

	public int getNiceStart()
	{
		return total == 0 ? 0 : start + 1;
	}
}

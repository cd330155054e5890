// Stand-in for Jira's API: the page of search results wanted.
package com.atlassian.jira.web.bean;

public class PagerFilter
{
	private final int start;
	private final int max;

	public PagerFilter( int _start, int _max )
	{
		start = _start;
		max = _max;
	}

	public static PagerFilter getUnlimitedFilter()
	{
		return new PagerFilter( 0, Integer.MAX_VALUE );
	}

	public int getStart()
	{
		return start;
	}

	public int getMax()
	{
		return max;
	}
}

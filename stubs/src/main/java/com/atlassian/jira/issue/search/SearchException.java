// Stand-in for Jira's API: a search that failed.
package com.atlassian.jira.issue.search;

public class SearchException extends Exception
{
	public SearchException(String _message)
	{
		super(_message);
	}

	public SearchException(String _message, Throwable _cause)
	{
		super(_message, _cause);
	}
}

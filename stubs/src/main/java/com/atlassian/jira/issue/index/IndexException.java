// Stand-in for Jira's API: an indexing failure.
package com.atlassian.jira.issue.index;

public class IndexException extends Exception
{
	public IndexException(String _message)
	{
		super(_message);
	}

	public IndexException(String _message, Throwable _cause)
	{
		super(_message, _cause);
	}
}

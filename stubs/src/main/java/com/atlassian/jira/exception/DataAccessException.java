// Stand-in for Jira's API: unchecked data access failure.
package com.atlassian.jira.exception;

public class DataAccessException extends RuntimeException
{
	private static final long serialVersionUID = 1L;

	public DataAccessException( String _message )
	{
		super( _message );
	}
}

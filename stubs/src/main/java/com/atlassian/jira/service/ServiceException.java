// Stand-in for Jira's API: failure of a service run.
package com.atlassian.jira.service;

public class ServiceException extends Exception
{
	private static final long serialVersionUID = 1L;

	public ServiceException( String _message )
	{
		super( _message );
	}
}

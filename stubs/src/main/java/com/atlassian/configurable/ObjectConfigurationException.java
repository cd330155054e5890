// Stand-in for Jira's API: error while configuring a configurable object.
package com.atlassian.configurable;

public class ObjectConfigurationException extends Exception
{
	private static final long serialVersionUID = 1L;

	public ObjectConfigurationException( String _message )
	{
		super( _message );
	}
}

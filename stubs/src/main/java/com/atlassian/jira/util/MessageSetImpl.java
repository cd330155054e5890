// Stand-in for Jira's API: a message set held in memory.
package com.atlassian.jira.util;

import java.util.LinkedHashSet;
import java.util.Set;

public class MessageSetImpl implements MessageSet
{
	private final Set<String> errorMessages = new LinkedHashSet<String>();

	@Override
	public void addErrorMessage( String _message )
	{
		errorMessages.add( _message );
	}

	@Override
	public Set<String> getErrorMessages()
	{
		return errorMessages;
	}

	@Override
	public boolean hasAnyErrors()
	{
		return !errorMessages.isEmpty();
	}

	@Override
	public void addMessageSet( MessageSet _messageSet )
	{
		errorMessages.addAll( _messageSet.getErrorMessages() );
	}
}

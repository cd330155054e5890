// Stand-in for Jira's API: an error collection held in memory.
package com.atlassian.jira.util;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Map;

public class SimpleErrorCollection implements ErrorCollection
{
	private final Map<String, String> errors = new LinkedHashMap<String, String>();
	private final Collection<String> errorMessages = new ArrayList<String>();

	@Override
	public void addError( String _field, String _message )
	{
		errors.put( _field, _message );
	}

	@Override
	public void addError( String _field, String _message, Reason _reason )
	{
		addError( _field, _message );
	}

	@Override
	public Map<String, String> getErrors()
	{
		return errors;
	}

	@Override
	public Collection<String> getErrorMessages()
	{
		return errorMessages;
	}

	@Override
	public void setErrorMessages( Collection<String> _errorMessages )
	{
		errorMessages.clear();
		errorMessages.addAll( _errorMessages );
	}

	@Override
	public boolean hasAnyErrors()
	{
		return !errors.isEmpty() || !errorMessages.isEmpty();
	}
}

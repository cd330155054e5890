// Stand-in for Jira's API: errors on fields and general error messages.
package com.atlassian.jira.util;

import java.util.Collection;
import java.util.Map;

public interface ErrorCollection
{
	enum Reason
	{
		VALIDATION_FAILED
	}

	void addError( String _field, String _message );

	void addError( String _field, String _message, Reason _reason );

	/**
	 * @return the errors keyed by field
	 */
	Map<String, String> getErrors();

	Collection<String> getErrorMessages();

	void setErrorMessages( Collection<String> _errorMessages );

	boolean hasAnyErrors();
}

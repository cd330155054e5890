// Stand-in for Jira's API: error messages of a validation.
package com.atlassian.jira.util;

import java.util.Set;

public interface MessageSet
{
	void addErrorMessage( String _message );

	Set<String> getErrorMessages();

	boolean hasAnyErrors();

	void addMessageSet( MessageSet _messageSet );
}

// Stand-in for Jira's API: a value that a custom field type refuses.
package com.atlassian.jira.issue.customfields.impl;

public class FieldValidationException extends RuntimeException
{
	private static final long serialVersionUID = 1L;

	public FieldValidationException( String _message )
	{
		super( _message );
	}
}

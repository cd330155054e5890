// Stand-in for Jira's API: converts users to and from their form (name) and stored (key) strings.
package com.atlassian.jira.issue.customfields.converters;

import com.atlassian.jira.issue.customfields.impl.FieldValidationException;
import com.atlassian.jira.user.ApplicationUser;

public interface UserConverter
{
	String getHttpParameterValue( ApplicationUser _user );

	String getDbString( ApplicationUser _user );

	ApplicationUser getUserFromHttpParameterWithValidation( String _name ) throws FieldValidationException;

	ApplicationUser getUserFromDbString( String _key );
}

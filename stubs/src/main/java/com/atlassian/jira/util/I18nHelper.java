// Stand-in for Jira's API: translated texts.
package com.atlassian.jira.util;

import com.atlassian.jira.user.ApplicationUser;

import java.util.Locale;

public interface I18nHelper
{
	/** Gives the i18n helper of a user. */
	interface BeanFactory
	{
		I18nHelper getInstance( ApplicationUser _user );
	}

	Locale getLocale();

	String getText( String _key );

	String getText( String _key, String _value1 );

	String getText( String _key, String _value1, String _value2 );

	/**
	 * @param _parameters one argument, or an array or list of arguments
	 */
	String getText( String _key, Object _parameters );
}

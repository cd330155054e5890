// Stand-in for Jira's API: the i18n of a user.
package com.atlassian.jira.web.bean;

import com.atlassian.jira.component.ComponentAccessor;
import com.atlassian.jira.user.ApplicationUser;

import java.util.Locale;

public class I18nBean
{
	private final Locale locale;

	public I18nBean( ApplicationUser _user )
	{
		locale = ComponentAccessor.getI18nHelperFactory().getInstance( _user ).getLocale();
	}

	public Locale getLocale()
	{
		return locale;
	}
}

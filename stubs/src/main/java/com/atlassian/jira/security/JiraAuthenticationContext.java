// Stand-in for Jira's API: the logged-in user and its i18n.
package com.atlassian.jira.security;

import com.atlassian.jira.user.ApplicationUser;
import com.atlassian.jira.util.I18nHelper;

public interface JiraAuthenticationContext
{
	ApplicationUser getUser();

	void setLoggedInUser( ApplicationUser _user );

	I18nHelper getI18nHelper();
}

// Stand-in for Jira's API: permission checks for the logged-in user.
package com.atlassian.jira.web.bean;

import com.atlassian.jira.component.ComponentAccessor;
import com.atlassian.jira.issue.Issue;
import com.atlassian.jira.security.PermissionManager;
import com.atlassian.jira.security.plugin.ProjectPermissionKey;

public class PermissionCheckBean
{
	/**
	 * @return whether the logged-in user may browse the issue
	 */
	public boolean isIssueVisible( Issue _issue )
	{
		return ComponentAccessor.getComponent( PermissionManager.class ).hasPermission( new ProjectPermissionKey( "BROWSE_PROJECTS" ), _issue,
				ComponentAccessor.getJiraAuthenticationContext().getUser() );
	}
}

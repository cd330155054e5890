// Stand-in for Jira's API: the user picker's search service.
package com.atlassian.jira.bc.user.search;

import com.atlassian.jira.bc.JiraServiceContext;

public interface UserSearchService
{
	boolean canPerformAjaxSearch( JiraServiceContext _serviceContext );
}

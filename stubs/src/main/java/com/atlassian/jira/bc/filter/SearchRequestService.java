// Stand-in for Jira's API: access to saved filters.
package com.atlassian.jira.bc.filter;

import com.atlassian.jira.bc.JiraServiceContext;
import com.atlassian.jira.issue.search.SearchRequest;

public interface SearchRequestService
{
	SearchRequest getFilter( JiraServiceContext _serviceContext, Long _filterId );
}

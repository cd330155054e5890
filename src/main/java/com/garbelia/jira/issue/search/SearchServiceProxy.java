package com.garbelia.jira.issue.search;

import com.atlassian.jira.bc.issue.search.SearchService;
import com.atlassian.jira.component.ComponentAccessor;
import com.atlassian.jira.issue.search.SearchException;
import com.atlassian.jira.issue.search.SearchResults;
import com.atlassian.jira.user.ApplicationUser;
import com.atlassian.jira.web.bean.PagerFilter;
import com.atlassian.query.Query;

/**
 * Proxy to the JIRA SearchService.
 */
public class SearchServiceProxy {

	/**
	 * Gets search results from a Query
	 * 
	 * @param _pageFilter the pager filter to apply to the search
	 * 
	 * @return the wrapped search results
	 * @throws SearchException 
	 * 
	 */
	public static IssueSearchResults search(final Query _query, final ApplicationUser _applicationUser, final PagerFilter _pageFilter) throws SearchException {

		final SearchResults	srs =  getSearchService().search(_applicationUser,
				 _query,
				 _pageFilter
		);
		
		return new IssueSearchResults(srs);
	}
	
	private static SearchService getSearchService() {
		return ComponentAccessor.getComponentOfType(SearchService.class);
	}
	
}

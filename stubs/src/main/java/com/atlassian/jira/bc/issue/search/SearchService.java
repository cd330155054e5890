// Stand-in for Jira's API: runs issue searches.
package com.atlassian.jira.bc.issue.search;

import com.atlassian.jira.issue.Issue;
import com.atlassian.jira.issue.search.SearchException;
import com.atlassian.jira.issue.search.SearchResults;
import com.atlassian.jira.user.ApplicationUser;
import com.atlassian.jira.web.bean.PagerFilter;
import com.atlassian.query.Query;

public interface SearchService
{
	SearchResults<Issue> search( ApplicationUser _searcher, Query _query, PagerFilter _pager ) throws SearchException;
}

package com.garbelia.jira.issue.search;

import com.atlassian.jira.issue.Issue;
import com.atlassian.jira.issue.search.SearchResults;

import java.util.List;

public class IssueSearchResults {

	private final SearchResults<Issue> searchResults;

	public IssueSearchResults(final SearchResults<Issue> _searchResults) {
		searchResults = _searchResults;
	}

	/**
	 * Returns the list of issues matching the search
	 *
	 * @return list of Issue's
	 */
	public List<Issue> getIssues() {
		return searchResults.getResults();
	}

	/**
	 * The start index in the search results
	 *
	 * @return the start index of this page
	 */
	public int getStart() {
		return searchResults.getStart();
	}

	/**
	 * Returns the end index of the search results
	 *
	 * @return the end index of this page
	 */
	public int getEnd() {
		return searchResults.getEnd();
	}

	/**
	 * The total number of results across all pages
	 *
	 * @return total number of results
	 */
	public int getTotal() {
		return searchResults.getTotal();
	}

	/**
	 * Maximum number of results per page
	 *
	 * @return the maximum number of results per page
	 */
	public int getMax() {
		return searchResults.getMax();
	}

	/**
	 * The start index for the next page
	 *
	 * @return The start index for the next page
	 */
	public int getNextStart() {
		return searchResults.getNextStart();
	}

	/**
	 * The start index for the previous page.
	 *
	 * @return The start index for the previous page.
	 */
	public int getPreviousStart() {
		return searchResults.getPreviousStart();
	}

	/**
	 * Gets the nice start index. If there are no results at all, the nice start is zero.
	 *
	 * @return the nice start index
	 */
	public int getNiceStart() {
		return searchResults.getNiceStart();
	}

	public SearchResults<Issue> getSearchResults() {
		return searchResults;
	}

}

// Stand-in for Jira's API: renders a searcher's part of the search form and of the search summary.
package com.atlassian.jira.issue.search.searchers.renderer;

import com.atlassian.jira.issue.transport.FieldValuesHolder;
import com.atlassian.jira.user.ApplicationUser;

import java.util.Map;

public interface SearchRenderer
{
	String getEditHtml(ApplicationUser user, FieldValuesHolder fieldValuesHolder, Map<String, Object> displayParameters);

	String getViewHtml(ApplicationUser user, FieldValuesHolder fieldValuesHolder, Map<String, Object> displayParameters);
}

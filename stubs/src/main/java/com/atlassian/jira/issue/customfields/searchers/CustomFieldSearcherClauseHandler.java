// Stand-in for Jira's API: the JQL parts of a custom field searcher.
package com.atlassian.jira.issue.customfields.searchers;

import com.atlassian.jira.jql.query.ClauseQueryFactory;
import com.atlassian.jira.jql.validator.ClauseValidator;

public interface CustomFieldSearcherClauseHandler
{
	ClauseValidator getClauseValidator();

	ClauseQueryFactory getClauseQueryFactory();
}

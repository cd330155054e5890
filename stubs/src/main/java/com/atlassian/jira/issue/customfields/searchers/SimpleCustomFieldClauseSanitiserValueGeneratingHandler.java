// Stand-in for Jira's API: the JQL parts of a custom field searcher, with a sanitiser and an autocomplete.
package com.atlassian.jira.issue.customfields.searchers;

import com.atlassian.jira.JiraDataType;
import com.atlassian.jira.jql.permission.ClauseSanitiser;
import com.atlassian.jira.jql.query.ClauseQueryFactory;
import com.atlassian.jira.jql.validator.ClauseValidator;
import com.atlassian.jira.jql.values.ClauseValuesGenerator;
import com.atlassian.query.operator.Operator;

import java.util.Set;

public class SimpleCustomFieldClauseSanitiserValueGeneratingHandler implements CustomFieldSearcherClauseHandler
{
	private final ClauseValidator clauseValidator;
	private final ClauseQueryFactory clauseQueryFactory;
	private final ClauseSanitiser clauseSanitiser;
	private final ClauseValuesGenerator clauseValuesGenerator;

	public SimpleCustomFieldClauseSanitiserValueGeneratingHandler(ClauseValidator _clauseValidator, ClauseQueryFactory _clauseQueryFactory,
			ClauseSanitiser _clauseSanitiser, ClauseValuesGenerator _clauseValuesGenerator, Set<Operator> _supportedOperators, JiraDataType _dataType)
	{
		clauseValidator = _clauseValidator;
		clauseQueryFactory = _clauseQueryFactory;
		clauseSanitiser = _clauseSanitiser;
		clauseValuesGenerator = _clauseValuesGenerator;
	}

	public ClauseValidator getClauseValidator()
	{
		return clauseValidator;
	}

	public ClauseQueryFactory getClauseQueryFactory()
	{
		return clauseQueryFactory;
	}

	public ClauseSanitiser getClauseSanitiser()
	{
		return clauseSanitiser;
	}

	public ClauseValuesGenerator getClauseValuesGenerator()
	{
		return clauseValuesGenerator;
	}
}

// Stand-in for Jira's API: the values a JQL clause may take, for autocomplete.
package com.atlassian.jira.jql.values;

import com.atlassian.jira.user.ApplicationUser;

import java.util.List;

public interface ClauseValuesGenerator
{
	Results getPossibleValues(ApplicationUser searcher, String jqlClauseName, String valuePrefix, int maxNumResults);

	class Results
	{
		private final List<Result> results;

		public Results(List<Result> _results)
		{
			results = _results;
		}

		public List<Result> getResults()
		{
			return results;
		}
	}

	class Result
	{
		private final String value;
		private final String[] displayNameParts;

		public Result(String _value, String[] _displayNameParts)
		{
			value = _value;
			displayNameParts = _displayNameParts;
		}

		public String getValue()
		{
			return value;
		}

		public String[] getDisplayNameParts()
		{
			return displayNameParts;
		}
	}
}

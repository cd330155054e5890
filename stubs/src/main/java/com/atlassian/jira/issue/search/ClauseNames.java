// Stand-in for Jira's API: the JQL names of a field (its primary name, e.g. cf[10000], and the others).
package com.atlassian.jira.issue.search;

import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.Set;

public class ClauseNames
{
	private final String primaryName;
	private final Set<String> jqlFieldNames;

	public ClauseNames(String _primaryName, String... _otherNames)
	{
		primaryName = _primaryName;
		Set<String> names = new LinkedHashSet<String>();
		names.add(_primaryName);
		names.addAll(Arrays.asList(_otherNames));
		jqlFieldNames = Collections.unmodifiableSet(names);
	}

	public String getPrimaryName()
	{
		return primaryName;
	}

	/** Whether this JQL name (case ignored) is one of these. */
	public boolean contains(String _name)
	{
		for (String name : jqlFieldNames)
			if (name.equalsIgnoreCase(_name))
				return true;
		return false;
	}
}

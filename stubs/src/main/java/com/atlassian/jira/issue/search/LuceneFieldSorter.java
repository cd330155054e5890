// Stand-in for Jira's API: sorts issues by the values a field indexed.
package com.atlassian.jira.issue.search;

import java.util.Comparator;

public interface LuceneFieldSorter<T>
{
	/** The document field holding the values. */
	String getDocumentConstant();

	T getValueFromLuceneField(String documentValue);

	Comparator<T> getComparator();
}

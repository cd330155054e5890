// Stand-in for Jira's API: the values under which JQL values and objects are indexed.
package com.atlassian.jira.jql.resolver;

import java.util.List;

public interface IndexInfoResolver<T>
{
	List<String> getIndexedValues(String rawValue);

	List<String> getIndexedValues(Long rawValue);

	String getIndexedValue(T indexedObject);
}

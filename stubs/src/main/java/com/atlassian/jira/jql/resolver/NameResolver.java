// Stand-in for Jira's API: resolves the names and ids of a kind of Jira object.
package com.atlassian.jira.jql.resolver;

import java.util.Collection;
import java.util.List;

public interface NameResolver<T>
{
	List<String> getIdsFromName(String name);

	boolean nameExists(String name);

	boolean idExists(Long id);

	T get(Long id);

	Collection<T> getAll();
}

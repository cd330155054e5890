// Stand-in for Jira's API: the submitted values of a custom field, by key (null key: the value itself).
package com.atlassian.jira.issue.customfields.view;

import java.util.Collection;

public interface CustomFieldParams
{
	Collection<String> getValuesForKey( String _key );

	Object getFirstValueForKey( String _key );

	Collection<String> getValuesForNullKey();

	Object getFirstValueForNullKey();
}

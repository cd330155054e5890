// Stand-in for Jira's API: custom field parameters holding nothing.
package com.atlassian.jira.issue.customfields.view;

import java.util.Collection;
import java.util.Collections;

public class NullCustomFieldParams implements CustomFieldParams
{
	@Override
	public Collection<String> getValuesForKey( String _key )
	{
		return Collections.emptyList();
	}

	@Override
	public Object getFirstValueForKey( String _key )
	{
		return null;
	}

	@Override
	public Collection<String> getValuesForNullKey()
	{
		return Collections.emptyList();
	}

	@Override
	public Object getFirstValueForNullKey()
	{
		return null;
	}
}

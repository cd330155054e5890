// Stand-in for Jira's API: the submitted values of a custom field, held in memory.
package com.atlassian.jira.issue.customfields.view;

import com.atlassian.jira.issue.fields.CustomField;

import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

public class CustomFieldParamsImpl implements CustomFieldParams
{
	private final Map<String, Collection<String>> params;

	/**
	 * @param _customField the field the values are for
	 * @param _params the values by key, the field's own values under the null key
	 */
	public CustomFieldParamsImpl( CustomField _customField, Map<String, ? extends Collection<String>> _params )
	{
		params = new HashMap<String, Collection<String>>( _params );
	}

	@Override
	public Collection<String> getValuesForKey( String _key )
	{
		return params.get( _key );
	}

	@Override
	public Object getFirstValueForKey( String _key )
	{
		Collection<String> values = params.get( _key );
		return values == null || values.isEmpty() ? null : values.iterator().next();
	}

	@Override
	public Collection<String> getValuesForNullKey()
	{
		return getValuesForKey( null );
	}

	@Override
	public Object getFirstValueForNullKey()
	{
		return getFirstValueForKey( null );
	}
}

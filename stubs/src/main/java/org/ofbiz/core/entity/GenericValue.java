// Stand-in for Jira's API: ofbiz's generic entity value, a database row as field values.
package org.ofbiz.core.entity;

import java.util.HashMap;
import java.util.Map;

public class GenericValue
{
	private final Map<String, Object> fields = new HashMap<String, Object>();

	public void set( String _name, Object _value )
	{
		fields.put( _name, _value );
	}

	public String getString( String _name )
	{
		Object value = fields.get( _name );
		return value == null ? null : value.toString();
	}

	public Long getLong( String _name )
	{
		Object value = fields.get( _name );
		return value == null || value instanceof Long ? (Long)value : Long.valueOf( value.toString() );
	}
}

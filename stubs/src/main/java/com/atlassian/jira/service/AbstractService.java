// Stand-in for Jira's API: base of Jira services, configured by a property set.
package com.atlassian.jira.service;

import com.atlassian.configurable.ObjectConfigurationException;
import com.opensymphony.module.propertyset.PropertySet;

public abstract class AbstractService
{
	private PropertySet properties;
	private String name;

	public abstract void run();

	public void init( PropertySet _properties ) throws ObjectConfigurationException
	{
		properties = _properties;
	}

	public boolean hasProperty( String _key )
	{
		return properties != null && properties.exists( _key );
	}

	public String getProperty( String _key )
	{
		return properties == null ? null : properties.getString( _key );
	}

	public String getName()
	{
		return name;
	}
}

// Stand-in for Jira's API: the application's settings.
package com.atlassian.jira.config.properties;

public interface ApplicationProperties
{
	String getDefaultBackedString( String _key );
}

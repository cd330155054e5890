// Stand-in for Jira's API: gives the request context outside of a request, from the configured base URL.
package com.atlassian.jira.util.velocity;

import com.atlassian.jira.config.properties.ApplicationProperties;

public class DefaultVelocityRequestContextFactory
{
	private final ApplicationProperties applicationProperties;

	public DefaultVelocityRequestContextFactory( ApplicationProperties _applicationProperties )
	{
		applicationProperties = _applicationProperties;
	}

	public VelocityRequestContext getJiraVelocityRequestContext()
	{
		return new VelocityRequestContext()
		{
			@Override
			public String getCanonicalBaseUrl()
			{
				return applicationProperties.getDefaultBackedString( "jira.baseurl" );
			}
		};
	}
}

// Stand-in for Jira's API: the request seen by Velocity templates.
package com.atlassian.jira.util.velocity;

public interface VelocityRequestContext
{
	String getCanonicalBaseUrl();
}

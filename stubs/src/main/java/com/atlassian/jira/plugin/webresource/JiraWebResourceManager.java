// Stand-in for Jira's API: web resources a page requires.
package com.atlassian.jira.plugin.webresource;

public interface JiraWebResourceManager
{
	void requireResource( String _moduleCompleteKey );
}

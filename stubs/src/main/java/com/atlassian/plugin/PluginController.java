// Stand-in for Jira's API: enables and disables plug-ins.
package com.atlassian.plugin;

public interface PluginController
{
	void disablePlugin(String pluginKey);
}

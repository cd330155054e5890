// Stand-in for Jira's API: UPM's registry of licence event listeners.
package com.atlassian.upm.api.license;

public interface PluginLicenseEventRegistry
{
	void register(Object listener);
}

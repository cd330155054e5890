// Stand-in for Jira's API: UPM's event for a licence removed.
package com.atlassian.upm.api.license.event;

public class PluginLicenseRemovedEvent
{
}

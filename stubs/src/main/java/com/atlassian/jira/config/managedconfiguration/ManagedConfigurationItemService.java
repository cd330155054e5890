// Stand-in for Jira's API: managed configuration items (a type only here).
package com.atlassian.jira.config.managedconfiguration;

public interface ManagedConfigurationItemService
{
}

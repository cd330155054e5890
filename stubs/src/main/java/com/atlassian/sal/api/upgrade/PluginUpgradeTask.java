// Stand-in for Jira's API: a SAL plug-in upgrade task.
package com.atlassian.sal.api.upgrade;

import com.atlassian.sal.api.message.Message;

import java.util.Collection;

public interface PluginUpgradeTask
{
	int getBuildNumber();

	String getShortDescription();

	Collection<Message> doUpgrade() throws Exception;

	String getPluginKey();
}

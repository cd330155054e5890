// Stand-in for Jira's API: base of custom field searchers, keeping the module descriptor the host gives.
package com.atlassian.jira.issue.customfields.searchers;

import com.atlassian.jira.issue.customfields.CustomFieldSearcher;
import com.atlassian.jira.plugin.customfield.CustomFieldSearcherModuleDescriptor;

public abstract class AbstractInitializationCustomFieldSearcher implements CustomFieldSearcher
{
	private CustomFieldSearcherModuleDescriptor descriptor;

	public void init(CustomFieldSearcherModuleDescriptor _descriptor)
	{
		descriptor = _descriptor;
	}

	public CustomFieldSearcherModuleDescriptor getDescriptor()
	{
		return descriptor;
	}
}

// Stand-in for Jira's API: the module descriptor of a custom field type.
package com.atlassian.jira.plugin.customfield;

import com.atlassian.jira.util.I18nHelper;

public interface CustomFieldTypeModuleDescriptor
{
	/**
	 * @return the plug-in key and the module key, joined by ":"
	 */
	String getCompleteKey();

	I18nHelper getI18nBean();
}

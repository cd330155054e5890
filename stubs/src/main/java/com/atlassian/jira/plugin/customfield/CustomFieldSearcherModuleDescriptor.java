// Stand-in for Jira's API: a <customfield-searcher> module, which renders the searcher's Velocity resources.
package com.atlassian.jira.plugin.customfield;

import com.atlassian.jira.issue.fields.CustomField;

import java.util.Map;

public interface CustomFieldSearcherModuleDescriptor
{
	/** The plug-in key and the module key, joined by ':'. */
	String getCompleteKey();

	/** Renders the "search" resource with these parameters. */
	String getSearchHtml(CustomField customField, Map<String, Object> velocityParams);

	/** Renders the "view" resource with these parameters. */
	String getViewHtml(CustomField customField, Map<String, Object> velocityParams);
}

// Stand-in for Jira's API: a scheme of custom field configurations.
package com.atlassian.jira.issue.fields.config;

import org.apache.commons.collections.MultiMap;

public interface FieldConfigScheme
{
	/**
	 * @return the scheme's contexts keyed by their field configuration
	 */
	MultiMap getConfigsByConfig();
}

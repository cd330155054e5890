/*
 * Reads the inward and outward issue link type ids from a field configuration. Both getters go
 * through the shared ConfigItemHelper, each under its own LinkIssueTypeConfigItem key, so they
 * read separate stored values for the same FieldConfig.
 */
package com.garbelia.users.issue.customfields.config.helper;

import com.garbelia.commons.jira.customfields.config.helper.ConfigItemHelper;
import com.garbelia.users.issue.customfields.config.LinkIssueTypeConfigItem;
import com.atlassian.jira.issue.fields.config.FieldConfig;

import java.util.List;

public class LinkTypeConfigItemHelper {
	
	private ConfigItemHelper configItemHelper;
	
	public LinkTypeConfigItemHelper(ConfigItemHelper _configItemHelper) {
		this.configItemHelper = _configItemHelper;
	}
	
	@SuppressWarnings("unchecked")
    public List<String> getInwardIssueLinkTypeIds(FieldConfig _fieldConfig) {
		// The cast checks only that the value is a List, and a null value passes through
		// unchanged. Element types are unchecked, so a non-String element fails only when it is
		// read as a String.
		return (List<String>) configItemHelper.getExtendedConfiguration(_fieldConfig, LinkIssueTypeConfigItem.INWARD_LINK_ISSUE_TYPES);
	}
	
	@SuppressWarnings("unchecked")
    public List<String> getOutwardIssueLinkTypeIds(FieldConfig _fieldConfig) {
		// Same checks as the inward getter, but read under the outward key.
		return (List<String>) configItemHelper.getExtendedConfiguration(_fieldConfig, LinkIssueTypeConfigItem.OUTWARD_LINK_ISSUE_TYPES);
	}
}

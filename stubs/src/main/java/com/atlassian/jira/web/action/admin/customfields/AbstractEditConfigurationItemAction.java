// Stand-in for Jira's API: base of the actions editing one configuration item of a custom field.
package com.atlassian.jira.web.action.admin.customfields;

import com.atlassian.jira.component.ComponentAccessor;
import com.atlassian.jira.config.managedconfiguration.ManagedConfigurationItemService;
import com.atlassian.jira.issue.fields.config.FieldConfig;
import com.atlassian.jira.issue.fields.config.manager.FieldConfigManager;
import com.atlassian.jira.web.action.JiraWebActionSupport;

public abstract class AbstractEditConfigurationItemAction extends JiraWebActionSupport
{
	private static final long serialVersionUID = 1L;

	private Long fieldConfigId;

	protected AbstractEditConfigurationItemAction( ManagedConfigurationItemService _managedConfigurationItemService )
	{
	}

	public Long getFieldConfigId()
	{
		return fieldConfigId;
	}

	public void setFieldConfigId( Long _fieldConfigId )
	{
		fieldConfigId = _fieldConfigId;
	}

	/**
	 * @return the configuration named by the fieldConfigId parameter
	 */
	public FieldConfig getFieldConfig()
	{
		return fieldConfigId == null ? null : ComponentAccessor.getComponent( FieldConfigManager.class ).getFieldConfig( fieldConfigId );
	}
}

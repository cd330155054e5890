// Stand-in for Jira's API: the "default value" configuration item of a custom field.
package com.atlassian.jira.issue.customfields.config.item;

import com.atlassian.jira.issue.Issue;
import com.atlassian.jira.issue.fields.config.FieldConfig;
import com.atlassian.jira.issue.fields.config.FieldConfigItemType;
import com.atlassian.jira.issue.fields.layout.field.FieldLayoutItem;

public class DefaultValueConfigItem implements FieldConfigItemType
{
	@Override
	public String getDisplayName()
	{
		return "Default Value";
	}

	@Override
	public String getDisplayNameKey()
	{
		return "admin.issuefields.customfields.default.value";
	}

	@Override
	public String getViewHtml( FieldConfig _fieldConfig, FieldLayoutItem _fieldLayoutItem )
	{
		Object defaultValue = getConfigurationObject( null, _fieldConfig );
		return defaultValue == null ? "" : String.valueOf( defaultValue );
	}

	@Override
	public String getObjectKey()
	{
		return "defaultValue";
	}

	@Override
	public Object getConfigurationObject( Issue _issue, FieldConfig _fieldConfig )
	{
		return _fieldConfig.getCustomField().getCustomFieldType().getDefaultValue( _fieldConfig );
	}

	@Override
	public String getBaseEditUrl()
	{
		return "EditCustomFieldDefaults!default.jspa";
	}
}

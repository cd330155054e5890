// Stand-in for Jira's API: base of custom field types, keeping the module descriptor that created them.
package com.atlassian.jira.issue.customfields.impl;

import com.atlassian.jira.component.ComponentAccessor;
import com.atlassian.jira.issue.Issue;
import com.atlassian.jira.issue.customfields.CustomFieldType;
import com.atlassian.jira.issue.customfields.config.item.DefaultValueConfigItem;
import com.atlassian.jira.issue.customfields.view.CustomFieldParams;
import com.atlassian.jira.issue.fields.CustomField;
import com.atlassian.jira.issue.fields.config.FieldConfig;
import com.atlassian.jira.issue.fields.config.FieldConfigItemType;
import com.atlassian.jira.issue.fields.layout.field.FieldLayoutItem;
import com.atlassian.jira.issue.index.indexers.FieldIndexer;
import com.atlassian.jira.plugin.customfield.CustomFieldTypeModuleDescriptor;
import com.atlassian.jira.util.ErrorCollection;
import com.atlassian.jira.util.I18nHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public abstract class AbstractCustomFieldType<T, S> implements CustomFieldType<T, S>
{
	private CustomFieldTypeModuleDescriptor descriptor;

	@Override
	public void init( CustomFieldTypeModuleDescriptor _descriptor )
	{
		descriptor = _descriptor;
	}

	@Override
	public final String getKey()
	{
		return descriptor.getCompleteKey();
	}

	@Override
	public final CustomFieldTypeModuleDescriptor getDescriptor()
	{
		return descriptor;
	}

	protected I18nHelper getI18nBean()
	{
		return ComponentAccessor.getJiraAuthenticationContext().getI18nHelper();
	}

	@Override
	public Map<String, Object> getVelocityParameters( Issue _issue, CustomField _field, FieldLayoutItem _fieldLayoutItem )
	{
		return new HashMap<String, Object>();
	}

	@Override
	public List<FieldConfigItemType> getConfigurationItemTypes()
	{
		List<FieldConfigItemType> configurationItemTypes = new ArrayList<FieldConfigItemType>();
		configurationItemTypes.add( new DefaultValueConfigItem() );
		return configurationItemTypes;
	}

	@Override
	public List<FieldIndexer> getRelatedIndexers( CustomField _customField )
	{
		return new ArrayList<FieldIndexer>();
	}

	@Override
	public void validateFromParams( CustomFieldParams _relevantParams, ErrorCollection _errorCollectionToAddTo, FieldConfig _config )
	{
		try
		{
			getValueFromCustomFieldParams( _relevantParams );
		}
		catch( FieldValidationException e )
		{
			_errorCollectionToAddTo.addError( _config.getCustomField().getId(), e.getMessage(), ErrorCollection.Reason.VALIDATION_FAILED );
		}
	}
}

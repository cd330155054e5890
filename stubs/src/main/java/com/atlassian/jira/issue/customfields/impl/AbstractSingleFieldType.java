// Stand-in for Jira's API: base of custom field types holding one value, stored as one database value.
package com.atlassian.jira.issue.customfields.impl;

import com.atlassian.jira.issue.Issue;
import com.atlassian.jira.issue.customfields.manager.GenericConfigManager;
import com.atlassian.jira.issue.customfields.persistence.CustomFieldValuePersister;
import com.atlassian.jira.issue.customfields.persistence.PersistenceFieldType;
import com.atlassian.jira.issue.customfields.view.CustomFieldParams;
import com.atlassian.jira.issue.fields.CustomField;
import com.atlassian.jira.issue.fields.config.FieldConfig;

import java.util.Collections;
import java.util.List;

import org.apache.commons.lang.StringUtils;

public abstract class AbstractSingleFieldType<T> extends AbstractCustomFieldType<T, T>
{
	/** The data type under which default values are kept. */
	protected static final String DEFAULT_VALUE_TYPE = "DefaultValue";

	protected final CustomFieldValuePersister customFieldValuePersister;
	protected final GenericConfigManager genericConfigManager;

	protected AbstractSingleFieldType( CustomFieldValuePersister _customFieldValuePersister, GenericConfigManager _genericConfigManager )
	{
		customFieldValuePersister = _customFieldValuePersister;
		genericConfigManager = _genericConfigManager;
	}

	protected abstract PersistenceFieldType getDatabaseType();

	protected abstract Object getDbValueFromObject( T _customFieldObject );

	protected abstract T getObjectFromDbValue( Object _databaseValue ) throws FieldValidationException;

	@Override
	public T getValueFromIssue( CustomField _field, Issue _issue )
	{
		List<Object> values = customFieldValuePersister.getValues( _field, _issue.getId(), getDatabaseType() );
		return values == null || values.isEmpty() ? null : getObjectFromDbValue( values.get( 0 ) );
	}

	@Override
	public void createValue( CustomField _field, Issue _issue, T _value )
	{
		updateValue( _field, _issue, _value );
	}

	@Override
	public void updateValue( CustomField _field, Issue _issue, T _value )
	{
		customFieldValuePersister.updateValues( _field, _issue.getId(), getDatabaseType(),
				_value == null ? Collections.emptyList() : Collections.singletonList( getDbValueFromObject( _value ) ) );
	}

	@Override
	public T getDefaultValue( FieldConfig _fieldConfig )
	{
		Object databaseValue = genericConfigManager.retrieve( DEFAULT_VALUE_TYPE, String.valueOf( _fieldConfig.getId() ) );
		return databaseValue == null ? null : getObjectFromDbValue( databaseValue );
	}

	@Override
	public void setDefaultValue( FieldConfig _fieldConfig, T _value )
	{
		if( _value == null )
		{
			genericConfigManager.remove( DEFAULT_VALUE_TYPE, String.valueOf( _fieldConfig.getId() ) );
		}
		else
		{
			genericConfigManager.update( DEFAULT_VALUE_TYPE, String.valueOf( _fieldConfig.getId() ), getDbValueFromObject( _value ) );
		}
	}

	@Override
	public String getChangelogValue( CustomField _field, T _value )
	{
		return _value == null ? null : getStringFromSingularObject( _value );
	}

	@Override
	public T getValueFromCustomFieldParams( CustomFieldParams _parameters ) throws FieldValidationException
	{
		Object value = _parameters.getFirstValueForNullKey();
		return value == null || StringUtils.isBlank( value.toString() ) ? null : getSingularObjectFromString( value.toString() );
	}

	@Override
	public Object getStringValueFromCustomFieldParams( CustomFieldParams _parameters )
	{
		return _parameters.getFirstValueForNullKey();
	}
}

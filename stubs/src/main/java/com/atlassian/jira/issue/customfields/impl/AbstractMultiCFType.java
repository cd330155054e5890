// Stand-in for Jira's API: base of custom field types holding a collection of values, one database value each.
package com.atlassian.jira.issue.customfields.impl;

import com.atlassian.jira.issue.Issue;
import com.atlassian.jira.issue.customfields.manager.GenericConfigManager;
import com.atlassian.jira.issue.customfields.persistence.CustomFieldValuePersister;
import com.atlassian.jira.issue.customfields.persistence.PersistenceFieldType;
import com.atlassian.jira.issue.customfields.view.CustomFieldParams;
import com.atlassian.jira.issue.fields.CustomField;
import com.atlassian.jira.issue.fields.config.FieldConfig;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public abstract class AbstractMultiCFType<S> extends AbstractCustomFieldType<Collection<S>, S>
{
	/** The data type under which default values are kept. */
	protected static final String DEFAULT_VALUE_TYPE = "DefaultValue";

	protected final CustomFieldValuePersister customFieldValuePersister;
	protected final GenericConfigManager genericConfigManager;

	protected AbstractMultiCFType( CustomFieldValuePersister _customFieldValuePersister, GenericConfigManager _genericConfigManager )
	{
		customFieldValuePersister = _customFieldValuePersister;
		genericConfigManager = _genericConfigManager;
	}

	/**
	 * @return the order of the values read back, or null to keep the stored order
	 */
	protected abstract Comparator<S> getTypeComparator();

	protected abstract Object convertTypeToDbValue( S _value );

	protected abstract S convertDbValueToType( Object _dbValue );

	protected abstract PersistenceFieldType getDatabaseType();

	/**
	 * Converts database values to values, dropping those that convert to null, sorted by {@link #getTypeComparator()}.
	 */
	protected final Collection<S> convertDbObjectToTypes( Collection<Object> _dbValues )
	{
		if( _dbValues == null )
		{
			return null;
		}
		List<S> values = new ArrayList<S>();
		for( Object dbValue : _dbValues )
		{
			S value = convertDbValueToType( dbValue );
			if( value != null )
			{
				values.add( value );
			}
		}
		Comparator<S> comparator = getTypeComparator();
		if( comparator != null )
		{
			Collections.sort( values, comparator );
		}
		return values;
	}

	private List<Object> convertTypesToDbObjects( Collection<S> _values )
	{
		List<Object> dbValues = new ArrayList<Object>();
		if( _values != null )
		{
			for( S value : _values )
			{
				dbValues.add( convertTypeToDbValue( value ) );
			}
		}
		return dbValues;
	}

	@Override
	public Collection<S> getValueFromIssue( CustomField _field, Issue _issue )
	{
		List<Object> dbValues = customFieldValuePersister.getValues( _field, _issue.getId(), getDatabaseType() );
		return dbValues == null || dbValues.isEmpty() ? null : convertDbObjectToTypes( dbValues );
	}

	@Override
	public void createValue( CustomField _field, Issue _issue, Collection<S> _value )
	{
		updateValue( _field, _issue, _value );
	}

	@Override
	public void updateValue( CustomField _field, Issue _issue, Collection<S> _value )
	{
		customFieldValuePersister.updateValues( _field, _issue.getId(), getDatabaseType(), convertTypesToDbObjects( _value ) );
	}

	@Override
	@SuppressWarnings( "unchecked" )
	public Collection<S> getDefaultValue( FieldConfig _fieldConfig )
	{
		return convertDbObjectToTypes( (Collection<Object>)genericConfigManager.retrieve( DEFAULT_VALUE_TYPE, String.valueOf( _fieldConfig.getId() ) ) );
	}

	@Override
	public void setDefaultValue( FieldConfig _fieldConfig, Collection<S> _value )
	{
		if( _value == null )
		{
			genericConfigManager.remove( DEFAULT_VALUE_TYPE, String.valueOf( _fieldConfig.getId() ) );
		}
		else
		{
			genericConfigManager.update( DEFAULT_VALUE_TYPE, String.valueOf( _fieldConfig.getId() ), convertTypesToDbObjects( _value ) );
		}
	}

	@Override
	public String getChangelogValue( CustomField _field, Collection<S> _value )
	{
		if( _value == null )
		{
			return null;
		}
		StringBuilder changelog = new StringBuilder();
		for( S value : _value )
		{
			changelog.append( changelog.length() == 0 ? "" : ", " ).append( getStringFromSingularObject( value ) );
		}
		return changelog.toString();
	}

	@Override
	public Object getStringValueFromCustomFieldParams( CustomFieldParams _parameters )
	{
		return _parameters.getValuesForNullKey();
	}
}

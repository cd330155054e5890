// Stand-in for Jira's API: a custom field type (T the field's value, S one item of it).
package com.atlassian.jira.issue.customfields;

import com.atlassian.jira.issue.Issue;
import com.atlassian.jira.issue.customfields.impl.FieldValidationException;
import com.atlassian.jira.issue.customfields.view.CustomFieldParams;
import com.atlassian.jira.issue.fields.CustomField;
import com.atlassian.jira.issue.fields.config.FieldConfig;
import com.atlassian.jira.issue.fields.config.FieldConfigItemType;
import com.atlassian.jira.issue.fields.layout.field.FieldLayoutItem;
import com.atlassian.jira.issue.index.indexers.FieldIndexer;
import com.atlassian.jira.plugin.customfield.CustomFieldTypeModuleDescriptor;
import com.atlassian.jira.util.ErrorCollection;

import java.util.List;
import java.util.Map;

public interface CustomFieldType<T, S>
{
	void init( CustomFieldTypeModuleDescriptor _descriptor );

	String getKey();

	CustomFieldTypeModuleDescriptor getDescriptor();

	String getStringFromSingularObject( S _singularObject );

	S getSingularObjectFromString( String _string ) throws FieldValidationException;

	T getValueFromCustomFieldParams( CustomFieldParams _parameters ) throws FieldValidationException;

	Object getStringValueFromCustomFieldParams( CustomFieldParams _parameters );

	void validateFromParams( CustomFieldParams _relevantParams, ErrorCollection _errorCollectionToAddTo, FieldConfig _config );

	T getValueFromIssue( CustomField _field, Issue _issue );

	void createValue( CustomField _field, Issue _issue, T _value );

	void updateValue( CustomField _field, Issue _issue, T _value );

	T getDefaultValue( FieldConfig _fieldConfig );

	void setDefaultValue( FieldConfig _fieldConfig, T _value );

	String getChangelogValue( CustomField _field, T _value );

	Map<String, Object> getVelocityParameters( Issue _issue, CustomField _field, FieldLayoutItem _fieldLayoutItem );

	List<FieldConfigItemType> getConfigurationItemTypes();

	List<FieldIndexer> getRelatedIndexers( CustomField _customField );
}

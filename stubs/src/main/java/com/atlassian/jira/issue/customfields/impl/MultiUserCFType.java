// Stand-in for Jira's API: the multi user picker field type; each user is stored as its key.
package com.atlassian.jira.issue.customfields.impl;

import com.atlassian.jira.bc.user.search.UserSearchService;
import com.atlassian.jira.config.properties.ApplicationProperties;
import com.atlassian.jira.issue.comparator.ApplicationUserBestNameComparator;
import com.atlassian.jira.issue.customfields.converters.MultiUserConverter;
import com.atlassian.jira.issue.customfields.manager.GenericConfigManager;
import com.atlassian.jira.issue.customfields.persistence.CustomFieldValuePersister;
import com.atlassian.jira.issue.customfields.persistence.PersistenceFieldType;
import com.atlassian.jira.issue.customfields.view.CustomFieldParams;
import com.atlassian.jira.issue.fields.rest.json.UserBeanFactory;
import com.atlassian.jira.issue.fields.rest.json.beans.JiraBaseUrls;
import com.atlassian.jira.security.JiraAuthenticationContext;
import com.atlassian.jira.user.ApplicationUser;
import com.atlassian.jira.web.FieldVisibilityManager;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Comparator;
import java.util.List;

import org.apache.commons.lang.StringUtils;

public class MultiUserCFType extends AbstractMultiCFType<ApplicationUser>
{
	private final MultiUserConverter userConverter;

	public MultiUserCFType( CustomFieldValuePersister _customFieldValuePersister, GenericConfigManager _genericConfigManager, MultiUserConverter _userConverter,
			ApplicationProperties _applicationProperties, JiraAuthenticationContext _authenticationContext, UserSearchService _searchService,
			FieldVisibilityManager _fieldVisibilityManager, JiraBaseUrls _jiraBaseUrls, UserBeanFactory _userBeanFactory )
	{
		super( _customFieldValuePersister, _genericConfigManager );
		userConverter = _userConverter;
	}

	@Override
	protected Comparator<ApplicationUser> getTypeComparator()
	{
		return new ApplicationUserBestNameComparator();
	}

	@Override
	protected Object convertTypeToDbValue( ApplicationUser _user )
	{
		return userConverter.getDbString( _user );
	}

	@Override
	protected ApplicationUser convertDbValueToType( Object _dbValue )
	{
		return userConverter.getUserFromDbString( (String)_dbValue );
	}

	@Override
	protected PersistenceFieldType getDatabaseType()
	{
		return PersistenceFieldType.TYPE_LIMITED_TEXT;
	}

	@Override
	public String getStringFromSingularObject( ApplicationUser _user )
	{
		return _user == null ? null : userConverter.getHttpParameterValue( _user );
	}

	@Override
	public ApplicationUser getSingularObjectFromString( String _name ) throws FieldValidationException
	{
		return userConverter.getUserFromHttpParameterWithValidation( _name );
	}

	/**
	 * @return the users named in the submitted values (names separated by commas), or null when none
	 */
	@Override
	public Collection<ApplicationUser> getValueFromCustomFieldParams( CustomFieldParams _parameters ) throws FieldValidationException
	{
		List<ApplicationUser> users = new ArrayList<ApplicationUser>();
		Collection<String> values = _parameters.getValuesForNullKey();
		if( values != null )
		{
			for( String value : values )
			{
				for( String name : StringUtils.split( value, ',' ) )
				{
					if( StringUtils.isNotBlank( name ) )
					{
						users.add( getSingularObjectFromString( name.trim() ) );
					}
				}
			}
		}
		return users.isEmpty() ? null : users;
	}
}

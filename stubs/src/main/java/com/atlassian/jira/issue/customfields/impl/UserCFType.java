// Stand-in for Jira's API: the single user picker field type; a user is stored as its key.
package com.atlassian.jira.issue.customfields.impl;

import com.atlassian.jira.bc.user.search.UserSearchService;
import com.atlassian.jira.config.properties.ApplicationProperties;
import com.atlassian.jira.issue.comparator.ApplicationUserBestNameComparator;
import com.atlassian.jira.issue.customfields.SortableCustomField;
import com.atlassian.jira.issue.customfields.converters.UserConverter;
import com.atlassian.jira.issue.customfields.manager.GenericConfigManager;
import com.atlassian.jira.issue.customfields.persistence.CustomFieldValuePersister;
import com.atlassian.jira.issue.customfields.persistence.PersistenceFieldType;
import com.atlassian.jira.issue.customfields.view.CustomFieldParams;
import com.atlassian.jira.issue.fields.config.FieldConfig;
import com.atlassian.jira.issue.fields.config.manager.FieldConfigSchemeManager;
import com.atlassian.jira.issue.fields.rest.json.UserBeanFactory;
import com.atlassian.jira.issue.fields.rest.json.beans.JiraBaseUrls;
import com.atlassian.jira.project.ProjectManager;
import com.atlassian.jira.security.JiraAuthenticationContext;
import com.atlassian.jira.security.groups.GroupManager;
import com.atlassian.jira.security.roles.ProjectRoleManager;
import com.atlassian.jira.template.soy.SoyTemplateRendererProvider;
import com.atlassian.jira.user.ApplicationUser;
import com.atlassian.jira.user.UserFilterManager;
import com.atlassian.jira.user.UserHistoryManager;
import com.atlassian.jira.util.I18nHelper;

public class UserCFType extends AbstractSingleFieldType<ApplicationUser> implements SortableCustomField<ApplicationUser>
{
	private final UserConverter userConverter;

	public UserCFType( CustomFieldValuePersister _customFieldValuePersister, UserConverter _userConverter, GenericConfigManager _genericConfigManager,
			ApplicationProperties _applicationProperties, JiraAuthenticationContext _authenticationContext, FieldConfigSchemeManager _fieldConfigSchemeManager,
			ProjectManager _projectManager, SoyTemplateRendererProvider _soyTemplateRendererProvider, GroupManager _groupManager,
			ProjectRoleManager _projectRoleManager, UserSearchService _searchService, JiraBaseUrls _jiraBaseUrls, UserHistoryManager _userHistoryManager,
			UserFilterManager _userFilterManager, I18nHelper _i18nHelper, UserBeanFactory _userBeanFactory )
	{
		super( _customFieldValuePersister, _genericConfigManager );
		userConverter = _userConverter;
	}

	@Override
	public int compare( ApplicationUser _user1, ApplicationUser _user2, FieldConfig _fieldConfig )
	{
		return new ApplicationUserBestNameComparator().compare( _user1, _user2 );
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

	@Override
	public ApplicationUser getValueFromCustomFieldParams( CustomFieldParams _parameters ) throws FieldValidationException
	{
		return super.getValueFromCustomFieldParams( _parameters );
	}

	@Override
	protected PersistenceFieldType getDatabaseType()
	{
		return PersistenceFieldType.TYPE_LIMITED_TEXT;
	}

	@Override
	protected Object getDbValueFromObject( ApplicationUser _user )
	{
		return userConverter.getDbString( _user );
	}

	@Override
	protected ApplicationUser getObjectFromDbValue( Object _databaseValue ) throws FieldValidationException
	{
		return userConverter.getUserFromDbString( (String)_databaseValue );
	}
}

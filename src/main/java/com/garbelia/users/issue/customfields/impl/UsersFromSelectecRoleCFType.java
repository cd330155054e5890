package com.garbelia.users.issue.customfields.impl;

import com.garbelia.commons.jira.customfields.config.helper.ConfigItemHelper;
import com.garbelia.users.issue.customfields.config.MultiUserDisplayModeConfigItem;
import com.garbelia.users.issue.customfields.config.ProjectRoleCustomfieldConfigItem;
import com.garbelia.users.issue.customfields.config.bean.UserDisplayMode;
import com.garbelia.users.issue.customfields.config.helper.ProjectOrIssueRoleHelper;
import com.garbelia.jira.issue.index.indexers.impl.CustomFieldIndexerProvider;
import com.garbelia.users.product.ProductImpl;
import com.atlassian.crowd.embedded.api.User;
import com.atlassian.jira.bc.user.search.UserSearchService;
import com.atlassian.jira.component.ComponentAccessor;
import com.atlassian.jira.config.properties.ApplicationProperties;
import com.atlassian.jira.issue.CustomFieldManager;
import com.atlassian.jira.issue.Issue;
import com.atlassian.jira.issue.customfields.converters.MultiUserConverter;
import com.atlassian.jira.issue.customfields.manager.GenericConfigManager;
import com.atlassian.jira.issue.customfields.persistence.CustomFieldValuePersister;
import com.atlassian.jira.issue.customfields.view.CustomFieldParams;
import com.atlassian.jira.issue.fields.CustomField;
import com.atlassian.jira.issue.fields.config.FieldConfig;
import com.atlassian.jira.issue.fields.config.FieldConfigItemType;
import com.atlassian.jira.issue.fields.config.manager.FieldConfigSchemeManager;
import com.atlassian.jira.issue.fields.layout.field.FieldLayout;
import com.atlassian.jira.issue.fields.rest.json.UserBeanFactory;
import com.atlassian.jira.issue.fields.rest.json.beans.JiraBaseUrls;
import com.atlassian.jira.project.Project;
import com.atlassian.jira.security.JiraAuthenticationContext;
import com.atlassian.jira.security.roles.ProjectRole;
import com.atlassian.jira.security.roles.ProjectRoleActors;
import com.atlassian.jira.security.roles.ProjectRoleManager;
import com.atlassian.jira.security.roles.RoleActor;
import com.atlassian.jira.user.ApplicationUser;
import com.atlassian.jira.util.ErrorCollection;
import com.atlassian.jira.web.FieldVisibilityManager;

import fr.garbelia.logger.Logger;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.ofbiz.core.entity.GenericValue;

public class UsersFromSelectecRoleCFType extends AbstractMultiUserCFType implements UserDisplayModeAware
{
	/**
	 * Log
	 */
	private static final Logger log = Logger.getLogger(UsersFromSelectecRoleCFType.class);
	/**
	 * MultiUser converter
	 */
	protected MultiUserConverter multiUserConverter;
	/**
	 * Project role manager
	 */
	protected ProjectRoleManager projectRoleManager;
	/**
	 * Custom field manager
	 */
	protected CustomFieldManager customfieldManager;
	/**
	 * field visibility manager
	 */
	private FieldVisibilityManager fieldVisibilityManager;
	/**
	 * field config scheme manager
	 */
	private FieldConfigSchemeManager fieldConfigSchemeManager;
	/**
	 * Project or issue role helper
	 */
	private ProjectOrIssueRoleHelper projectOrIssueRoleHelper;
	
	private final ConfigItemHelper configItemHelper;

	/**
	 * All user display mode
	 */
	private static List<UserDisplayMode> userDisplayModes;

	/**
	 * 
	 * @param customFieldValuePersister
	 * @param genericConfigManager
	 * @param multiUserConverter
	 * @param applicationProperties
	 * @param authenticationContext
	 * @param fieldVisibilityManager
	 * @param jiraBaseUrls
	 * @param _userBeanFactory
	 * @param _customfieldManager
	 * @param _fieldConfigSchemeManager
	 * @param _projectOrIssueRoleHelper
	 * @param _configItemHelper
	 */
	public UsersFromSelectecRoleCFType(final CustomFieldValuePersister customFieldValuePersister, final GenericConfigManager genericConfigManager,
			final MultiUserConverter multiUserConverter, final ApplicationProperties applicationProperties,
			final JiraAuthenticationContext authenticationContext, final FieldVisibilityManager fieldVisibilityManager, final JiraBaseUrls jiraBaseUrls,
			final UserBeanFactory _userBeanFactory, final CustomFieldManager _customfieldManager,
			final FieldConfigSchemeManager _fieldConfigSchemeManager, final ProjectOrIssueRoleHelper _projectOrIssueRoleHelper, final ConfigItemHelper _configItemHelper)
	{
		// Only a static method can be called here, because the instance does not exist until super
		// returns; the user search service is therefore looked up statically.
		super(customFieldValuePersister, genericConfigManager, multiUserConverter, applicationProperties, authenticationContext, UsersFromSelectecRoleCFType.getSearchService(), fieldVisibilityManager, jiraBaseUrls, _userBeanFactory);
		this.fieldVisibilityManager = fieldVisibilityManager;
		this.multiUserConverter = multiUserConverter;
		// No ProjectRoleManager is passed to this constructor; the manager is obtained from the
		// component container.
		this.projectRoleManager = (projectRoleManager != null ? projectRoleManager : ComponentAccessor.getComponentOfType(ProjectRoleManager.class));
		this.customfieldManager = _customfieldManager;
		this.fieldConfigSchemeManager = _fieldConfigSchemeManager;
		this.projectOrIssueRoleHelper = _projectOrIssueRoleHelper;
		this.configItemHelper = _configItemHelper;
	}
	
	

	/**
	 * 
	 * @return Return the user SearchService
	 */
	public static UserSearchService getSearchService()
	{
		// Looked up from the plugin (OSGi) container on every call; nothing is cached.
		return ComponentAccessor.getOSGiComponentInstanceOfType(UserSearchService.class);
	}

	/**
	 * Return the config item type
	 * 
	 * @return a <code>List</code> of item that can be fetched from contexts.
	 **/
	public List<FieldConfigItemType> getConfigurationItemTypes()
	{
		// A new list is built on each call. The role item comes first, then the display mode item.
		final List<FieldConfigItemType> configurationItemTypes = new ArrayList<FieldConfigItemType>();
		configurationItemTypes.add(new ProjectRoleCustomfieldConfigItem(configItemHelper, ProjectRoleCustomfieldConfigItem.CUSTOMFIELD_KEY));
		configurationItemTypes.add(new MultiUserDisplayModeConfigItem(configItemHelper));
		return configurationItemTypes;
	}

	/**
	 * Return a jql field value
	 * 
	 * @param value
	 *            the user
	 * @return a <code>String</code>
	 * @see com.atlassian.jira.issue.fields.CustomFieldType#getStringFromSingularObject(java.lang.Object)
	 */
	@Override
	public String getStringFromSingularObject(final ApplicationUser value)
	{
		// Gives the form of the user used in HTTP parameters and JQL values.
		return multiUserConverter.getHttpParameterValue(value);
	}

	/**
	 * Return the customfield role
	 * 
	 * @param _customField
	 *            the field
	 * @param _issue
	 *            the issue
	 * @return a <code>Set</code> of project role
	 */
	public Set<ProjectRole> getProjectRoles(final CustomField _customField, final Issue _issue)
	{
		return projectOrIssueRoleHelper.getProjectRoles(_customField, _issue);
	}

	/**
	 * Return the users field value
	 * 
	 * @param _customField
	 *            the customfield
	 * @param _issue
	 *            the issue
	 * @return a sorted <code>Collection</code> of users, or null when empty and not to be displayed
	 * @see com.atlassian.jira.issue.fields.CustomFieldType#getValueFromIssue(com.atlassian.jira.issue.fields.CustomField,
	 *      com.atlassian.jira.issue.Issue)
	 */
	@Override
	@SuppressWarnings("unchecked")
	public Collection<ApplicationUser> getValueFromIssue(final CustomField _customField, final Issue _issue)
	{
		// Stays empty when the licence check fails or the field is hidden in the issue's layout.
		List<ApplicationUser> applicationUsers = Collections.EMPTY_LIST;
		// Without a valid licence the field shows no users.
		if (ProductImpl.getInstance().isLicenseValid())
		{
			// check whether the custom field is hidden for this issue
			final FieldLayout layout = ComponentAccessor.getFieldLayoutManager().getFieldLayout(_issue);
			// A hidden field is not computed, which avoids reading project roles for a value
			// nobody sees.
			final boolean fieldHidden = layout.isFieldHidden(_customField.getId());
			if (!fieldHidden)
			{
				// May be null when nothing is configured; null is treated like true, so only an
				// explicit false changes the result.
				final Boolean displayIfEmpty = getDisplayIfEmpty(_customField, _issue);

				// A set, because one user can be an actor in several configured roles and must
				// appear only once.
				final Set<ApplicationUser> applicationUsersSet = new HashSet<ApplicationUser>();

				final Set<ProjectRole> projectRoles = getProjectRoles(_customField, _issue);
				// for all configured roles
				for (final ProjectRole projectRole : projectRoles)
				{
					final Set<ApplicationUser> usersFromProjectRole = getUsersFromRole(_issue.getProjectObject(), projectRole);
					// results could only be a user object
					applicationUsersSet.addAll(usersFromProjectRole);
				}
				// Copied into a list so it can be sorted; the set itself has no order.
				applicationUsers = new ArrayList<ApplicationUser>(applicationUsersSet);
				// Sorting user array
				Collections.sort(applicationUsers, getTypeComparator());

				// Null, rather than an empty list, signals that an empty field should not be
				// displayed. Example: no role members and displayIfEmpty = FALSE gives null; with
				// TRUE or null it gives [].
				if ((applicationUsers != null) && applicationUsers.isEmpty() && (displayIfEmpty != null) && !displayIfEmpty)
				{
					applicationUsers = null;
				}
			}
		}

		// Three outcomes: an empty list (no licence or hidden field), null (empty and not to be
		// displayed), or the sorted, de-duplicated users.
		return applicationUsers;
	}

	/**
	 * Resolves the field config for the issue's context first, then asks the helper for the id
	 * stored in it.
	 */
	public String getCustomfieldId(final CustomField _customField, final Issue _issue)
	{
		final FieldConfig fieldConfig = fieldConfigSchemeManager.getRelevantConfig(_issue, _customField);
		return projectOrIssueRoleHelper.getUserCustomfieldId(fieldConfig);
	}

	/**
	 * Uses the display mode of the config that applies to this issue's context.
	 */
	public UserDisplayMode getUserDisplayMode(final CustomField _customField, final Issue _issue)
	{
		final FieldConfig fieldConfig = fieldConfigSchemeManager.getRelevantConfig(_issue, _customField);
		return getUserDisplayMode(fieldConfig);
	}
	
	public UserDisplayMode getUserDisplayMode(final FieldConfig _fieldConfig)
	{
		return MultiUserDisplayModeConfigItem.getUserDisplayMode(configItemHelper, _fieldConfig);
	}

	/**
	 * Return true if an empty array should be displayed, false otherwise
	 * 
	 * @param _customField
	 * @param _issue
	 * @return a <code>Boolean</code>
	 */
	public Boolean getDisplayIfEmpty(final CustomField _customField, final Issue _issue)
	{
		// Can return null when the option is not set; getValueFromIssue relies on null meaning
		// "display".
		final FieldConfig fieldConfig = fieldConfigSchemeManager.getRelevantConfig(_issue, _customField);
		return MultiUserDisplayModeConfigItem.getDisplayIfEmpty(configItemHelper, fieldConfig);
	}

	/**
	 * The indexers list
	 * 
	 * @param customField
	 *            the field
	 * @return a <code>List</code> of indexers
	 * @see com.atlassian.jira.issue.fields.CustomFieldType#getRelatedIndexers(com.atlassian.jira.issue.fields.CustomField)
	 */
	public List getRelatedIndexers(final CustomField customField)
	{
		return CustomFieldIndexerProvider.getRelatedIndexers(fieldVisibilityManager, customField, multiUserConverter);
	}

	/**
	 * Return a empty <code>Set</code>
	 * 
	 * @param field
	 *            the field
	 * @return an empty <code>Set</code>
	 * @see com.atlassian.jira.issue.fields.CustomFieldType#remove(com.atlassian.jira.issue.fields.CustomField)
	 */
	public Set remove(final CustomField field)
	{
		// This type stores no values of its own (create, update and remove do nothing), so there
		// is nothing to remove.
		return Collections.emptySet();
	}

	/**
	 * That method will do nothing
	 * 
	 * @see com.atlassian.jira.issue.customfields.CustomFieldType#validateFromParams(com.atlassian.jira.issue.customfields.view.CustomFieldParams, com.atlassian.jira.util.ErrorCollection, com.atlassian.jira.issue.fields.config.FieldConfig)
	 */
	public void validateFromParams(final CustomFieldParams relevantParams, final ErrorCollection errorCollectionToAddTo, final FieldConfig config)
	{
		
	}

	/**
	 * That method will do nothing
	 * 
	 * @param field
	 * @param issue
	 * @param value
	 */
	public void createValue(final CustomField field, final Issue issue, final User value)
	{
		// The value is computed from project roles on each read, so writes are ignored.
		return;
	}

	/**
	 * That method will do nothing
	 * 
	 * @param field
	 * @param issue
	 * @param value
	 */
	public void updateValue(final CustomField field, final Issue issue, final User value)
	{
		return;
	}

	/**
	 * That method will do nothing
	 * 
	 * @param field
	 * @param genericValue
	 * @param value
	 */
	public void removeValue(final CustomField field, final GenericValue genericValue, final Object value)
	{
		return;
	}

	/**
	 * That method will do nothing
	 * 
	 * @param fieldConfig
	 * @param value
	 */
	public void setDefaultValue(final FieldConfig fieldConfig, final User value)
	{
		return;
	}

	/**
	 * Return null
	 * 
	 * @param field
	 * @param value
	 * @return null
	 */
	public String getChangelogValue(final CustomField field, final User value)
	{
		// No changelog entry is produced, because the value is never written through this type.
		return null;
	}

	/**
	 * User from selected role loader
	 * 
	 * @param project
	 *            : the project
	 * @param roleId
	 *            : the role id
	 * @return a Set of User
	 */
	@SuppressWarnings(
	{ "unchecked", "deprecation" })
	protected Set getUsersFromRole(final Project project, final String roleId)
	{
		// Any IllegalArgumentException while resolving the role gives an empty set, never an
		// exception. This includes NumberFormatException for a non-numeric or null roleId.
		Set users;
		try
		{
			final ProjectRoleActors projectRoleActors = getProjectRoleActors(roleId, project);
			users = projectRoleActors.getUsers();
		}
		catch (final IllegalArgumentException e)
		{
			log.error("Could not resolve project role actors for the provided roleId and project", e);
			// Raw, immutable empty set; callers must not add to it.
			users = Collections.EMPTY_SET;
		}
		return users;
	}

	/**
	 * Get the users from the provided _projectRole
	 * 
	 * @param _project
	 * @param _projectRole
	 * @return a <code>Set</code> of users
	 */
	protected Set<ApplicationUser> getUsersFromRole(final Project _project, final ProjectRole _projectRole)
	{
		Set<ApplicationUser> users;
		try
		{
			// A failure for one role yields no users for that role only; the caller keeps merging
			// the other roles.
			final ProjectRoleActors projectRoleActors = projectRoleManager.getProjectRoleActors(_projectRole, _project);
			users = projectRoleActors.getUsers();
		}
		catch (final IllegalArgumentException e)
		{
			log.error("Could not resolve project role actors for the provided roleId and project", e);
			// Immutable empty set; getValueFromIssue only reads it through addAll.
			users = Collections.emptySet();
		}
		return users;
	}

	/**
	 * Get the groups from the provided project role actors
	 * 
	 * @param _customField
	 * @param _issue
	 * @return a <code>Set</code> of group names
	 */
	public Set<String> getGroupNamesFromRole(final CustomField _customField, final Issue _issue)
	{
		return getGroupNamesFromRole(_issue.getProjectObject(), getProjectRoles(_customField, _issue));
	}

	/**
	 * Do we have to hide the assignee field ?
	 * 
	 * @param _customField
	 * @param _issue
	 * @return a <code>Boolean</code>
	 */
	public Boolean getHideAssigneeField(final CustomField _customField, final Issue _issue)
	{
		final FieldConfig fieldConfig = fieldConfigSchemeManager.getRelevantConfig(_issue, _customField);
		return MultiUserDisplayModeConfigItem.getHideAssigneeField(configItemHelper, fieldConfig);
	}

	/**
	 * Get the group names from the project roles actors
	 * 
	 * @param _project
	 * @param _projectRoles
	 * @return a <code>Set</code> of group names
	 */
	protected Set<String> getGroupNamesFromRole(final Project _project, final Set<ProjectRole> _projectRoles)
	{
		// Collects group actors across all given roles; an empty role set gives an empty result.
		Set<String> groups = new HashSet<String>();
		try
		{
			for (final ProjectRole projectRole : _projectRoles)
			{
				// TODO: How do I get the atlassian-user-role-actor and atlassian-group-role-actor constants
				final ProjectRoleActors projectRoleActors = projectRoleManager.getProjectRoleActors(projectRole, _project);
				// Only group actors are read here; user actors are skipped.
				final Set<RoleActor> roleActors = projectRoleActors.getRoleActorsByType("atlassian-group-role-actor");
				for (final RoleActor roleActor : roleActors)
				{
					final String groupName = roleActor.getParameter();
					groups.add(groupName);
				}
			}
		}
		catch (final IllegalArgumentException e)
		{
			log.error("Could not resolve project role actors for the provided roleId and project", e);
			// All or nothing: a failure on any role discards the groups already gathered from
			// earlier roles.
			groups = Collections.emptySet();
		}
		return groups;
	}

	/**
	 * Return the provided project role actors
	 * 
	 * @param roleId
	 * @param project
	 * @return a <code>ProjectRoleActors</code>
	 */
	private ProjectRoleActors getProjectRoleActors(final String roleId, final Project project)
	{
		// new Long throws NumberFormatException for a null or non-numeric id (for example "abc").
		// It is a subclass of IllegalArgumentException, so the caller's catch handles it.
		final ProjectRole projectRole = projectRoleManager.getProjectRole(new Long(roleId));
		return projectRoleManager.getProjectRoleActors(projectRole, project);
	}

	/**
	 * All the user display mode
	 * 
	 * @see com.garbelia.users.issue.customfields.impl.UserDisplayModeAware#getUserDisplayModes()
	 */
	@Override
	public List<UserDisplayMode> getUserDisplayModes()
	{
		// the list is shared by all instances: lock the class
		synchronized (UsersFromSelectecRoleCFType.class)
		{
			// Built once, under the class lock, and shared by every instance. Callers receive the
			// shared list itself, so its order (users, roles, both, groups) is the same for all of
			// them.
			if (userDisplayModes == null)
			{
				userDisplayModes = new ArrayList<UserDisplayMode>();
				userDisplayModes.add(UserDisplayMode.SHOW_USERS);
				userDisplayModes.add(UserDisplayMode.SHOW_ROLES);
				userDisplayModes.add(UserDisplayMode.SHOW_BOTH);
				userDisplayModes.add(UserDisplayMode.SHOW_GROUPS);
			}
			return userDisplayModes;
		}
	}
}

// Stand-in for Jira: the host's in-memory services over its content, and Jira's own field types.
package standin;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Properties;
import java.util.Set;

import org.ofbiz.core.entity.GenericValue;

import com.atlassian.event.api.EventPublisher;
import com.atlassian.jira.bc.JiraServiceContext;
import com.atlassian.jira.bc.filter.SearchRequestService;
import com.atlassian.jira.bc.issue.search.SearchService;
import com.atlassian.jira.bc.user.search.UserSearchService;
import com.atlassian.jira.config.ConstantsManager;
import com.atlassian.jira.config.managedconfiguration.ManagedConfigurationItemService;
import com.atlassian.jira.config.properties.ApplicationProperties;
import com.atlassian.jira.issue.CustomFieldManager;
import com.atlassian.jira.issue.Issue;
import com.atlassian.jira.issue.IssueManager;
import com.atlassian.jira.issue.MutableIssue;
import com.atlassian.jira.issue.changehistory.ChangeHistoryManager;
import com.atlassian.jira.issue.customfields.CustomFieldType;
import com.atlassian.jira.issue.customfields.converters.MultiGroupConverter;
import com.atlassian.jira.issue.customfields.converters.MultiUserConverter;
import com.atlassian.jira.issue.customfields.converters.UserConverter;
import com.atlassian.jira.issue.customfields.impl.FieldValidationException;
import com.atlassian.jira.issue.customfields.impl.GenericTextCFType;
import com.atlassian.jira.issue.customfields.impl.MultiSelectCFType;
import com.atlassian.jira.issue.customfields.impl.SelectCFType;
import com.atlassian.jira.issue.customfields.impl.UserCFType;
import com.atlassian.jira.issue.customfields.manager.GenericConfigManager;
import com.atlassian.jira.issue.customfields.option.LazyLoadedOption;
import com.atlassian.jira.issue.customfields.option.Option;
import com.atlassian.jira.issue.customfields.persistence.CustomFieldValuePersister;
import com.atlassian.jira.issue.customfields.persistence.PersistenceFieldType;
import com.atlassian.jira.issue.customfields.searchers.transformer.CustomFieldInputHelper;
import com.atlassian.jira.issue.customfields.view.CustomFieldParams;
import com.atlassian.jira.issue.customfields.searchers.transformer.DefaultCustomFieldInputHelper;
import com.atlassian.jira.issue.fields.AssigneeSystemField;
import com.atlassian.jira.issue.fields.CustomField;
import com.atlassian.jira.issue.fields.Field;
import com.atlassian.jira.issue.fields.FieldManager;
import com.atlassian.jira.issue.fields.ReporterSystemField;
import com.atlassian.jira.issue.fields.SearchableField;
import com.atlassian.jira.issue.fields.config.FieldConfig;
import com.atlassian.jira.issue.fields.config.FieldConfigScheme;
import com.atlassian.jira.issue.fields.config.manager.FieldConfigManager;
import com.atlassian.jira.issue.fields.config.manager.FieldConfigSchemeManager;
import com.atlassian.jira.issue.fields.layout.field.FieldLayout;
import com.atlassian.jira.issue.fields.layout.field.FieldLayoutManager;
import com.atlassian.jira.issue.fields.rest.json.UserBeanFactory;
import com.atlassian.jira.issue.fields.rest.json.beans.JiraBaseUrls;
import com.atlassian.jira.issue.history.ChangeItemBean;
import com.atlassian.jira.issue.index.IssueIndexingService;
import com.atlassian.jira.issue.link.IssueLink;
import com.atlassian.jira.issue.link.IssueLinkManager;
import com.atlassian.jira.issue.link.IssueLinkType;
import com.atlassian.jira.issue.link.IssueLinkTypeManager;
import com.atlassian.jira.issue.link.LinkCollection;
import com.atlassian.jira.issue.search.SearchRequest;
import com.atlassian.jira.issue.search.SearchResults;
import com.atlassian.jira.issue.search.searchers.transformer.FieldFlagOperandRegistry;
import com.atlassian.jira.jql.operand.DefaultJqlOperandResolver;
import com.atlassian.jira.jql.operand.JqlOperandResolver;
import com.atlassian.jira.jql.operand.QueryLiteral;
import com.atlassian.jira.jql.resolver.UserResolver;
import com.atlassian.jira.ofbiz.OfBizDelegator;
import com.atlassian.jira.permission.ProjectPermissionCategory;
import com.atlassian.jira.plugin.customfield.CustomFieldTypeModuleDescriptor;
import com.atlassian.jira.plugin.webresource.JiraWebResourceManager;
import com.atlassian.jira.project.Project;
import com.atlassian.jira.project.ProjectManager;
import com.atlassian.jira.security.JiraAuthenticationContext;
import com.atlassian.jira.security.PermissionManager;
import com.atlassian.jira.security.groups.GroupManager;
import com.atlassian.jira.security.plugin.ProjectPermission;
import com.atlassian.jira.security.plugin.ProjectPermissionKey;
import com.atlassian.jira.security.roles.ProjectRole;
import com.atlassian.jira.security.roles.ProjectRoleActors;
import com.atlassian.jira.security.roles.ProjectRoleManager;
import com.atlassian.jira.template.soy.SoyTemplateRendererProvider;
import com.atlassian.jira.user.ApplicationUser;
import com.atlassian.jira.user.UserFilterManager;
import com.atlassian.jira.user.UserHistoryManager;
import com.atlassian.jira.user.util.UserManager;
import com.atlassian.jira.util.I18nHelper;
import com.atlassian.jira.web.FieldVisibilityManager;
import com.atlassian.jira.web.bean.PagerFilter;
import com.atlassian.jira.workflow.IssueWorkflowManager;
import com.atlassian.plugin.PluginController;
import com.atlassian.query.Query;
import com.atlassian.query.clause.Clause;
import com.atlassian.query.clause.TerminalClause;
import com.atlassian.query.operator.Operator;
import com.atlassian.upm.api.license.PluginLicenseEventRegistry;
import com.atlassian.upm.api.license.PluginLicenseManager;

import standin.Content.Constant;
import standin.Content.HostCustomField;
import standin.Content.HostIssue;
import standin.Content.Link;
import standin.Content.LinkType;
import standin.Content.RoleActors;

class HostServices
{
	/** Jira's project permissions the host knows: key, category; the name key is "admin.permissions." + key. */
	private static final Object[][] PERMISSIONS = { { "BROWSE_PROJECTS", ProjectPermissionCategory.PROJECTS },
			{ "CREATE_ISSUES", ProjectPermissionCategory.ISSUES }, { "EDIT_ISSUES", ProjectPermissionCategory.ISSUES },
			{ "ASSIGN_ISSUES", ProjectPermissionCategory.ISSUES }, { "ASSIGNABLE_USER", ProjectPermissionCategory.ISSUES },
			{ "RESOLVE_ISSUES", ProjectPermissionCategory.ISSUES }, { "CLOSE_ISSUES", ProjectPermissionCategory.ISSUES },
			{ "ADD_COMMENTS", ProjectPermissionCategory.COMMENTS } };

	static void register(final JiraHost host, Licensing licensing)
	{
		host.serve(PluginLicenseManager.class, licensing);
		host.serve(PluginLicenseEventRegistry.class, licensing);
		host.serve(PluginController.class, new PluginController()
		{
			public void disablePlugin(String pluginKey)
			{
				// the stand-in has nothing to disable
			}
		});
		host.serve(EventPublisher.class, new EventPublisher()
		{
		});
		host.serve(I18nHelper.class, host.getI18nHelper());
		host.serve(I18nHelper.BeanFactory.class, new I18nHelper.BeanFactory()
		{
			public I18nHelper getInstance(ApplicationUser user)
			{
				return host.getI18nHelper();
			}
		});
		host.serve(JiraAuthenticationContext.class, new JiraAuthenticationContext()
		{
			public ApplicationUser getUser()
			{
				return host.loggedInUser;
			}

			public void setLoggedInUser(ApplicationUser user)
			{
				host.loggedInUser = user;
			}

			public I18nHelper getI18nHelper()
			{
				return host.getI18nHelper();
			}
		});
		host.serve(ApplicationProperties.class, new ApplicationProperties()
		{
			public String getDefaultBackedString(String key)
			{
				return host.properties.get(key);
			}
		});
		host.serve(UserManager.class, new UserManager()
		{
			public ApplicationUser getUserByKey(String key)
			{
				return key == null ? null : host.users.get(key);
			}

			public ApplicationUser getUserByName(String name)
			{
				return name == null ? null : host.users.get(name);
			}
		});
		host.serve(MultiUserConverter.class, new MultiUserConverter()
		{
			public String getHttpParameterValue(ApplicationUser user)
			{
				return user == null ? "" : user.getName();
			}

			public String getDbString(ApplicationUser user)
			{
				return user == null ? null : user.getKey();
			}

			public ApplicationUser getUserFromHttpParameterWithValidation(String name) throws FieldValidationException
			{
				if (name == null || name.trim().length() == 0)
					return null;
				ApplicationUser user = host.users.get(name.trim());
				if (user == null)
					throw new FieldValidationException("User '" + name + "' was not found in the system.");
				return user;
			}

			public ApplicationUser getUserFromDbString(String key)
			{
				return key == null ? null : host.users.get(key);
			}
		});
		host.serve(UserConverter.class, (UserConverter) host.service(MultiUserConverter.class));
		host.serve(UserResolver.class, new UserResolver()
		{
		});
		host.serve(UserSearchService.class, new UserSearchService()
		{
			public boolean canPerformAjaxSearch(JiraServiceContext context)
			{
				return false; // never asked: the host has no ajax user search
			}
		});
		host.serve(ProjectManager.class, new ProjectManager()
		{
			public Project getProjectObj(Long id)
			{
				return host.projects.get(id);
			}
		});
		host.serve(ProjectRoleManager.class, new ProjectRoleManager()
		{
			public Collection<ProjectRole> getProjectRoles()
			{
				return new ArrayList<ProjectRole>(host.roles.values());
			}

			public ProjectRole getProjectRole(Long id)
			{
				return id == null ? null : host.roles.get(id);
			}

			public ProjectRole getProjectRole(String name)
			{
				return host.getRole(name);
			}

			public ProjectRoleActors getProjectRoleActors(ProjectRole role, Project project)
			{
				if (role == null || project == null)
					return null;
				RoleActors actors = host.roleActors.get(role.getId() + "/" + project.getId());
				return actors != null ? actors : new RoleActors(host);
			}
		});
		host.serve(PermissionManager.class, new PermissionManager()
		{
			public Collection<ProjectPermission> getAllProjectPermissions()
			{
				List<ProjectPermission> permissions = new ArrayList<ProjectPermission>();
				for (final Object[] permission : PERMISSIONS)
					permissions.add(new ProjectPermission()
					{
						public String getKey()
						{
							return (String) permission[0];
						}

						public String getNameI18nKey()
						{
							return "admin.permissions." + permission[0];
						}

						public ProjectPermissionCategory getCategory()
						{
							return (ProjectPermissionCategory) permission[1];
						}
					});
				return permissions;
			}

			public boolean hasPermission(ProjectPermissionKey key, Project project, ApplicationUser user)
			{
				return project != null && host.hasPermission(key, project.getId(), user);
			}

			public boolean hasPermission(ProjectPermissionKey key, Issue issue, ApplicationUser user)
			{
				return issue != null && hasPermission(key, issue.getProjectObject(), user);
			}

			public boolean hasProjects(ProjectPermissionKey key, ApplicationUser user)
			{
				for (Long projectId : host.projects.keySet())
					if (host.hasPermission(key, projectId, user))
						return true;
				return false;
			}
		});
		host.serve(IssueManager.class, new IssueManager()
		{
			public MutableIssue getIssueObject(Long id)
			{
				return id == null ? null : host.issues.get(id);
			}

			public MutableIssue getIssueObject(String key)
			{
				return key == null ? null : host.getIssue(key);
			}
		});
		host.serve(ConstantsManager.class, new ConstantsManager()
		{
			public Constant getIssueType(String id)
			{
				return id == null ? null : host.issueTypes.get(id);
			}

			public Collection<com.atlassian.jira.issue.issuetype.IssueType> getRegularIssueTypeObjects()
			{
				return new ArrayList<com.atlassian.jira.issue.issuetype.IssueType>(host.issueTypes.values());
			}
		});
		host.serve(ChangeHistoryManager.class, new ChangeHistoryManager()
		{
			public List<ChangeItemBean> getChangeItemsForField(Issue issue, String fieldName)
			{
				List<ChangeItemBean> found = new ArrayList<ChangeItemBean>();
				List<ChangeItemBean> items = host.changes.get(issue.getId());
				if (items != null)
					for (ChangeItemBean item : items)
						if (item.getField().equalsIgnoreCase(fieldName))
							found.add(item);
				return found;
			}
		});
		host.serve(IssueLinkTypeManager.class, new IssueLinkTypeManager()
		{
			public Collection<IssueLinkType> getIssueLinkTypes()
			{
				return new ArrayList<IssueLinkType>(host.linkTypes.values());
			}

			public Collection<IssueLinkType> getIssueLinkTypesByStyle(String style)
			{
				List<IssueLinkType> found = new ArrayList<IssueLinkType>();
				for (LinkType type : host.linkTypes.values())
					if (style == null ? type.style == null : style.equals(type.style))
						found.add(type);
				return found;
			}

			public Collection<IssueLinkType> getIssueLinkTypesByName(String name)
			{
				List<IssueLinkType> found = new ArrayList<IssueLinkType>();
				for (LinkType type : host.linkTypes.values())
					if (type.getName().equals(name))
						found.add(type);
				return found;
			}

			public IssueLinkType getIssueLinkType(Long id)
			{
				return id == null ? null : host.linkTypes.get(id);
			}
		});
		host.serve(IssueLinkManager.class, new IssueLinkManager()
		{
			public List<IssueLink> getOutwardLinks(Long sourceIssueId)
			{
				List<IssueLink> found = new ArrayList<IssueLink>();
				for (Link link : host.links)
					if (link.getSourceObject().getId().equals(sourceIssueId))
						found.add(link);
				return found;
			}

			public List<IssueLink> getInwardLinks(Long destinationIssueId)
			{
				List<IssueLink> found = new ArrayList<IssueLink>();
				for (Link link : host.links)
					if (link.getDestinationObject().getId().equals(destinationIssueId))
						found.add(link);
				return found;
			}

			public LinkCollection getLinkCollectionOverrideSecurity(final Issue issue)
			{
				final Set<Issue> linked = new LinkedHashSet<Issue>();
				for (IssueLink link : getOutwardLinks(issue.getId()))
					linked.add(link.getDestinationObject());
				for (IssueLink link : getInwardLinks(issue.getId()))
					linked.add(link.getSourceObject());
				return new LinkCollection()
				{
					public Collection<Issue> getAllIssues()
					{
						return new ArrayList<Issue>(linked);
					}
				};
			}
		});
		final CustomFieldManager customFieldManager = new CustomFieldManager()
		{
			public CustomField getCustomFieldObject(Long id)
			{
				return field(host, id);
			}

			public CustomField getCustomFieldObject(String id)
			{
				for (HostCustomField field : host.customFields)
					if (field.getId().equals(id))
						return field;
				return null;
			}

			public CustomField getCustomFieldObjectByName(String name)
			{
				for (HostCustomField field : host.customFields)
					if (field.getName().equals(name))
						return field;
				return null;
			}

			public List<CustomField> getCustomFieldObjects()
			{
				return new ArrayList<CustomField>(host.customFields);
			}

			public void refresh()
			{
				host.refreshCustomFields();
			}
		};
		host.serve(CustomFieldManager.class, customFieldManager);
		host.serve(CustomFieldInputHelper.class, new DefaultCustomFieldInputHelper(customFieldManager));
		host.serve(FieldManager.class, new FieldManager()
		{
			private final AssigneeSystemField assignee = new AssigneeSystemField();
			private final ReporterSystemField reporter = new ReporterSystemField();

			public Field getField(String id)
			{
				if (assignee.getId().equals(id))
					return assignee;
				if (reporter.getId().equals(id))
					return reporter;
				return customFieldManager.getCustomFieldObject(id);
			}

			public boolean isCustomField(Field field)
			{
				return field instanceof CustomField;
			}

			public Set<SearchableField> getSystemSearchableFields()
			{
				return new LinkedHashSet<SearchableField>(Arrays.<SearchableField>asList(assignee, reporter));
			}
		});
		host.serve(FieldConfigManager.class, new FieldConfigManager()
		{
			public FieldConfig getFieldConfig(Long id)
			{
				HostCustomField field = field(host, id);
				return field == null ? null : field.config;
			}
		});
		host.serve(FieldConfigSchemeManager.class, new FieldConfigSchemeManager()
		{
			public List<FieldConfigScheme> getConfigSchemesForField(CustomField field)
			{
				return Collections.<FieldConfigScheme>singletonList(((HostCustomField) field).config);
			}

			public FieldConfig getRelevantConfig(Issue issue, CustomField field)
			{
				return ((HostCustomField) field).config;
			}
		});
		host.serve(FieldLayoutManager.class, new FieldLayoutManager()
		{
			public FieldLayout getFieldLayout(Issue issue)
			{
				return new FieldLayout()
				{
					public boolean isFieldHidden(String fieldId)
					{
						return host.hiddenFields.contains(fieldId);
					}
				};
			}
		});
		host.serve(FieldVisibilityManager.class, new FieldVisibilityManager()
		{
			public boolean isFieldVisible(String fieldId, Issue issue)
			{
				return !host.hiddenFields.contains(fieldId);
			}
		});
		host.serve(GenericConfigManager.class, new GenericConfigManager()
		{
			public void create(String dataType, String key, Object obj)
			{
				update(dataType, key, obj);
			}

			public void update(String dataType, String key, Object obj)
			{
				Map<String, Object> byKey = host.genericConfig.get(dataType);
				if (byKey == null)
					host.genericConfig.put(dataType, byKey = new HashMap<String, Object>());
				byKey.put(key, obj);
			}

			public Object retrieve(String dataType, String key)
			{
				return host.genericConfig(dataType, key);
			}

			public void remove(String dataType, String key)
			{
				Map<String, Object> byKey = host.genericConfig.get(dataType);
				if (byKey != null)
					byKey.remove(key);
			}
		});
		host.serve(CustomFieldValuePersister.class, new CustomFieldValuePersister()
		{
			public List<Object> getValues(CustomField field, Long issueId, PersistenceFieldType type)
			{
				return values(host, field, issueId);
			}

			@SuppressWarnings("unchecked")
			public void updateValues(CustomField field, Long issueId, PersistenceFieldType type, Collection values)
			{
				Map<Long, List<Object>> byIssue = host.fieldValues.get(field.getId());
				if (byIssue == null)
					host.fieldValues.put(field.getId(), byIssue = new HashMap<Long, List<Object>>());
				byIssue.put(issueId, values == null ? new ArrayList<Object>() : new ArrayList<Object>(values));
			}
		});
		host.serve(OfBizDelegator.class, new OfBizDelegator()
		{
			public List<GenericValue> findByAnd(String entityName, Map<String, ?> fields)
			{
				List<GenericValue> found = new ArrayList<GenericValue>();
				if ("CustomField".equals(entityName))
					for (GenericValue record : host.customFieldRecords)
					{
						boolean matches = true;
						for (Map.Entry<String, ?> entry : fields.entrySet())
							matches &= String.valueOf(entry.getValue()).equals(record.getString(entry.getKey()));
						if (matches)
							found.add(record);
					}
				return found;
			}

			public void store(GenericValue value)
			{
				if (!host.customFieldRecords.contains(value))
					host.customFieldRecords.add(value);
			}
		});
		host.serve(SearchRequestService.class, new SearchRequestService()
		{
			public SearchRequest getFilter(JiraServiceContext context, Long filterId)
			{
				return filterId == null ? null : host.filters.get(filterId);
			}
		});
		host.serve(SearchService.class, new SearchService()
		{
			public SearchResults<Issue> search(ApplicationUser searcher, Query query, PagerFilter pager)
			{
				ProjectPermissionKey browse = new ProjectPermissionKey("BROWSE_PROJECTS");
				List<Issue> found = new ArrayList<Issue>();
				for (HostIssue issue : host.issues.values())
					if (host.hasPermission(browse, issue.getProjectObject().getId(), searcher)
							&& (query == null || query.getWhereClause() == null || matches(issue, query.getWhereClause())))
						found.add(issue);
				int start = Math.min(pager.getStart(), found.size());
				int end = (int) Math.min((long) start + pager.getMax(), found.size());
				return new SearchResults<Issue>(new ArrayList<Issue>(found.subList(start, end)), found.size(), pager.getMax(), start);
			}
		});
		host.serve(IssueIndexingService.class, new IssueIndexingService()
		{
			public void reIndex(Issue issue)
			{
				host.reindexed.add(issue);
			}
		});
		host.serve(JqlOperandResolver.class, new DefaultJqlOperandResolver());
		host.serve(JiraWebResourceManager.class, new JiraWebResourceManager()
		{
			public void requireResource(String moduleCompleteKey)
			{
			}
		});
		// Jira's services the plug-in only receives
		host.serve(ManagedConfigurationItemService.class, new ManagedConfigurationItemService()
		{
		});
		host.serve(MultiGroupConverter.class, new MultiGroupConverter()
		{
		});
		host.serve(UserBeanFactory.class, new UserBeanFactory()
		{
		});
		host.serve(JiraBaseUrls.class, new JiraBaseUrls()
		{
		});
		host.serve(FieldFlagOperandRegistry.class, new FieldFlagOperandRegistry()
		{
		});
		host.serve(GroupManager.class, new GroupManager()
		{
		});
		host.serve(UserFilterManager.class, new UserFilterManager()
		{
		});
		host.serve(UserHistoryManager.class, new UserHistoryManager()
		{
		});
		host.serve(SoyTemplateRendererProvider.class, new SoyTemplateRendererProvider()
		{
		});
		host.serve(IssueWorkflowManager.class, new IssueWorkflowManager()
		{
		});
	}

	/** Whether the issue matches the clause "project = ..." (the project's id, key or name). */
	private static boolean matches(HostIssue issue, Clause clause)
	{
		TerminalClause terminal = (TerminalClause) clause;
		if (!terminal.getName().equalsIgnoreCase("project") || terminal.getOperator() != Operator.EQUALS)
			throw new IllegalArgumentException("Only project = ... is supported, not " + terminal.getName() + " " + terminal.getOperator());
		List<String> values = Arrays.asList(String.valueOf(issue.project.getId()), issue.project.getKey(), issue.project.getName());
		List<QueryLiteral> literals = new DefaultJqlOperandResolver().getValues((ApplicationUser) null, terminal.getOperand(), terminal);
		if (literals != null)
			for (QueryLiteral literal : literals)
				if (values.contains(literal.asString()))
					return true;
		return false;
	}

	static HostCustomField field(JiraHost host, Long id)
	{
		for (HostCustomField field : host.customFields)
			if (field.getIdAsLong().equals(id))
				return field;
		return null;
	}

	static List<Object> values(JiraHost host, CustomField field, Long issueId)
	{
		Map<Long, List<Object>> byIssue = host.fieldValues.get(field.getId());
		List<Object> values = byIssue == null ? null : byIssue.get(issueId);
		return values == null ? new ArrayList<Object>() : new ArrayList<Object>(values);
	}

	static I18nHelper i18nHelper(final Properties texts)
	{
		for (Object[] permission : PERMISSIONS)
		{
			String key = (String) permission[0];
			String name = key.charAt(0) + key.substring(1).toLowerCase(Locale.ENGLISH).replace('_', ' ');
			texts.setProperty("admin.permissions." + key, name);
		}
		return new I18nHelper()
		{
			public Locale getLocale()
			{
				return Locale.ENGLISH;
			}

			public String getText(String key)
			{
				return JiraHost.text(texts, key);
			}

			public String getText(String key, String value1)
			{
				return JiraHost.text(texts, key, value1);
			}

			public String getText(String key, String value1, String value2)
			{
				return JiraHost.text(texts, key, value1, value2);
			}

			public String getText(String key, Object parameters)
			{
				if (parameters instanceof Object[])
					return JiraHost.text(texts, key, (Object[]) parameters);
				if (parameters instanceof List)
					return JiraHost.text(texts, key, ((List<?>) parameters).toArray());
				return JiraHost.text(texts, key, parameters);
			}
		};
	}

	/** Jira's own field type of this complete key, or null. */
	static CustomFieldType<?, ?> jiraFieldType(JiraHost host, final String completeKey)
	{
		CustomFieldValuePersister persister = (CustomFieldValuePersister) host.service(CustomFieldValuePersister.class);
		GenericConfigManager configManager = (GenericConfigManager) host.service(GenericConfigManager.class);
		CustomFieldType<?, ?> type;
		if (JiraHost.TEXT_FIELD.equals(completeKey))
			type = new GenericTextCFType(persister, configManager)
			{
				protected PersistenceFieldType getDatabaseType()
				{
					return PersistenceFieldType.TYPE_LIMITED_TEXT;
				}

				protected Object getDbValueFromObject(String value)
				{
					return value;
				}

				protected String getObjectFromDbValue(Object value)
				{
					return (String) value;
				}

				public String getStringFromSingularObject(String value)
				{
					return value;
				}

				public String getSingularObjectFromString(String value)
				{
					return value;
				}
			};
		else if (JiraHost.SELECT.equals(completeKey))
			type = new SelectCFType(persister, configManager)
			{
				protected PersistenceFieldType getDatabaseType()
				{
					return PersistenceFieldType.TYPE_LIMITED_TEXT;
				}

				protected Object getDbValueFromObject(Option option)
				{
					return option.getValue();
				}

				protected Option getObjectFromDbValue(Object value)
				{
					return new LazyLoadedOption((String) value);
				}

				public String getStringFromSingularObject(Option option)
				{
					return option == null ? null : option.getValue();
				}

				public Option getSingularObjectFromString(String value)
				{
					return new LazyLoadedOption(value);
				}
			};
		else if (JiraHost.MULTI_SELECT.equals(completeKey))
			type = new MultiSelectCFType(persister, configManager)
			{
				protected java.util.Comparator<Option> getTypeComparator()
				{
					return null;
				}

				protected Object convertTypeToDbValue(Option option)
				{
					return option.getValue();
				}

				protected Option convertDbValueToType(Object value)
				{
					return new LazyLoadedOption((String) value);
				}

				protected PersistenceFieldType getDatabaseType()
				{
					return PersistenceFieldType.TYPE_LIMITED_TEXT;
				}

				public String getStringFromSingularObject(Option option)
				{
					return option == null ? null : option.getValue();
				}

				public Option getSingularObjectFromString(String value)
				{
					return new LazyLoadedOption(value);
				}

				public Collection<Option> getValueFromCustomFieldParams(CustomFieldParams params)
				{
					List<Option> options = new ArrayList<Option>();
					for (String value : params.getValuesForNullKey())
						options.add(new LazyLoadedOption(value));
					return options.isEmpty() ? null : options;
				}
			};
		else if (JiraHost.USER_PICKER.equals(completeKey))
			type = host.plugin().create(UserCFType.class);
		else
			return null;
		final I18nHelper i18n = host.getI18nHelper();
		type.init(new CustomFieldTypeModuleDescriptor()
		{
			public String getCompleteKey()
			{
				return completeKey;
			}

			public I18nHelper getI18nBean()
			{
				return i18n;
			}
		});
		return type;
	}
}

/*
 * Provides searching, JQL handling and sorting for a custom field whose values are project roles.
 * The constructor stores injected collaborators and fetches the role converter, role resolver and
 * field flag operand registry from ComponentAccessor. Then init(CustomField) must run before any
 * getter, because it builds the indexer, search information, renderer, input transformer and
 * clause handler from the field and those shared collaborators. Each of the four getters throws
 * IllegalStateException while its object is still null. getSorter needs only constructor state, so
 * it works without init and returns a new sorter on every call.
 */
package com.garbelia.users.issue.customfields.searcher;

import com.garbelia.users.issue.customfields.ProjectRoleCustomFieldValueProvider;
import com.garbelia.users.issue.customfields.converters.ProjectRoleConverter;
import com.garbelia.users.issue.customfields.searcher.transformer.ProjectRoleCustomFieldSearchInputTransformer;
import com.garbelia.users.issue.customfields.statistics.ProjectRoleStatisticsMapper;
import com.garbelia.users.issue.index.indexers.impl.ProjectRoleCustomFieldIndexer;
import com.garbelia.users.issue.jql.ProjectRoleCustomFieldClauseQueryFactory;
import com.garbelia.users.issue.jql.permission.ProjectRoleClauseValueSanitiser;
import com.garbelia.users.issue.jql.resolver.ProjectRoleIndexInfoResolver;
import com.garbelia.users.issue.jql.resolver.ProjectRoleResolver;
import com.garbelia.users.issue.jql.validator.ProjectRoleValidator;
import com.garbelia.users.issue.jql.values.ProjectRoleClauseValuesGenerator;
import com.atlassian.jira.JiraDataTypes;
import com.atlassian.jira.component.ComponentAccessor;
import com.atlassian.jira.issue.customfields.CustomFieldSearcher;
import com.atlassian.jira.issue.customfields.CustomFieldValueProvider;
import com.atlassian.jira.issue.customfields.SortableCustomFieldSearcher;
import com.atlassian.jira.issue.customfields.searchers.AbstractInitializationCustomFieldSearcher;
import com.atlassian.jira.issue.customfields.searchers.CustomFieldSearcherClauseHandler;
import com.atlassian.jira.issue.customfields.searchers.SimpleCustomFieldClauseSanitiserValueGeneratingHandler;
import com.atlassian.jira.issue.customfields.searchers.information.CustomFieldSearcherInformation;
import com.atlassian.jira.issue.customfields.searchers.renderer.CustomFieldRenderer;
import com.atlassian.jira.issue.customfields.searchers.transformer.CustomFieldInputHelper;
import com.atlassian.jira.issue.fields.CustomField;
import com.atlassian.jira.issue.index.indexers.FieldIndexer;
import com.atlassian.jira.issue.search.ClauseNames;
import com.atlassian.jira.issue.search.LuceneFieldSorter;
import com.atlassian.jira.issue.search.searchers.information.SearcherInformation;
import com.atlassian.jira.issue.search.searchers.renderer.SearchRenderer;
import com.atlassian.jira.issue.search.searchers.transformer.FieldFlagOperandRegistry;
import com.atlassian.jira.issue.search.searchers.transformer.SearchInputTransformer;
import com.atlassian.jira.jql.operand.JqlOperandResolver;
import com.atlassian.jira.jql.operator.OperatorClasses;
import com.atlassian.jira.security.PermissionManager;
import com.atlassian.jira.security.roles.ProjectRoleManager;
import com.atlassian.jira.util.I18nHelper;
import com.atlassian.jira.web.FieldVisibilityManager;

import java.util.Collections;
import java.util.concurrent.atomic.AtomicReference;

/**
 * Searcher for project role custom fields
 */
public class ProjectRoleSearcher extends AbstractInitializationCustomFieldSearcher implements CustomFieldSearcher, SortableCustomFieldSearcher
{
	private final JqlOperandResolver jqlOperandResolver;
	private final ProjectRoleConverter projectRoleConverter;
	private final ProjectRoleResolver projectRoleResolver;
	private final FieldFlagOperandRegistry fieldFlagOperandRegistry;
	private final ProjectRoleManager projectRoleManager;
	private final PermissionManager permissionManager;
	private final FieldVisibilityManager fieldVisibilityManager;
	private final CustomFieldInputHelper customFieldInputHelper;
	private I18nHelper.BeanFactory beanFactory;
	/**
	 * These fields stay null until init runs. They are volatile so that values written by init on
	 * one thread are visible to getters called on another.
	 */
	private volatile CustomFieldSearcherInformation searcherInformation;
	private volatile SearchInputTransformer searchInputTransformer;
	private volatile SearchRenderer searchRenderer;
	private volatile CustomFieldSearcherClauseHandler customFieldSearcherClauseHandler;
	private volatile ClauseNames clauseNames;

	public ProjectRoleSearcher(JqlOperandResolver jqlOperandResolver, ProjectRoleManager projectRoleManager, PermissionManager permissionManager, FieldVisibilityManager fieldVisibilityManager,
			CustomFieldInputHelper customFieldInputHelper)
	{
		this.jqlOperandResolver = jqlOperandResolver;
		// These three are looked up once here rather than injected, so every object later built in
		// init and getSorter shares the same instances. The lookups are static methods because
		// they run before the object is fully constructed.
		this.projectRoleConverter = getProjectRoleConverter();
		this.projectRoleResolver = getProjectRoleResolver();
		this.fieldFlagOperandRegistry = getFieldFlagOperandRegistry();
		this.projectRoleManager = projectRoleManager;
		this.permissionManager = permissionManager;
		this.fieldVisibilityManager = fieldVisibilityManager;
		this.customFieldInputHelper = customFieldInputHelper;
		// Used only to build the ProjectRoleValidator in init.
		this.beanFactory = ComponentAccessor.getI18nHelperFactory();
	}

	public static FieldFlagOperandRegistry getFieldFlagOperandRegistry()
	{
		return ComponentAccessor.getComponentOfType(FieldFlagOperandRegistry.class);
	}

	private static ProjectRoleResolver getProjectRoleResolver()
	{
		return ComponentAccessor.getOSGiComponentInstanceOfType(ProjectRoleResolver.class);
	}

	private static ProjectRoleConverter getProjectRoleConverter()
	{
		return ComponentAccessor.getOSGiComponentInstanceOfType(ProjectRoleConverter.class);
	}

	@Override
	public void init(CustomField field)
	{
		// Assigned first because the renderer and the input transformer built below both take
		// these clause names.
		clauseNames = field.getClauseNames();

		// The resolver wraps the same projectRoleResolver that the validator, query factory and
		// sanitiser receive, so index lookups and JQL clauses resolve roles the same way.
		ProjectRoleCustomFieldIndexer indexer = new ProjectRoleCustomFieldIndexer(fieldVisibilityManager, field);
		ProjectRoleIndexInfoResolver projectRoleIndexInfoResolver = new ProjectRoleIndexInfoResolver(projectRoleResolver);
		CustomFieldValueProvider customFieldValueProvider = new ProjectRoleCustomFieldValueProvider(projectRoleConverter);

		// This indexer is the only one registered for the field, wrapped in an immutable singleton
		// list. The field is held in an AtomicReference, as the constructor of
		// CustomFieldSearcherInformation takes it.
		searcherInformation = new CustomFieldSearcherInformation(field.getId(), field.getNameKey(), Collections.<FieldIndexer> singletonList(indexer), new AtomicReference<CustomField>(field));

		// getDescriptor() comes from the parent class and gives the renderer the module
		// descriptor.
		searchRenderer = new CustomFieldRenderer(clauseNames, getDescriptor(), field, customFieldValueProvider, fieldVisibilityManager);
		// Reads its id from searcherInformation, so searcherInformation must be assigned on the
		// line above; reversing the order would throw a NullPointerException here.
		searchInputTransformer = new ProjectRoleCustomFieldSearchInputTransformer(searcherInformation.getId(), clauseNames, field, jqlOperandResolver, projectRoleIndexInfoResolver,
				fieldFlagOperandRegistry, customFieldInputHelper);
		// Combines a validator, a Lucene query factory, a sanitiser and a generator of suggested
		// values into one handler. Clauses are limited to the equality operators plus EMPTY, and
		// JiraDataTypes.PROJECT is the declared data type.
		customFieldSearcherClauseHandler = new SimpleCustomFieldClauseSanitiserValueGeneratingHandler(new ProjectRoleValidator(projectRoleResolver, jqlOperandResolver, permissionManager, projectRoleManager,
				beanFactory),
				new ProjectRoleCustomFieldClauseQueryFactory(field.getId(), projectRoleResolver, jqlOperandResolver),
				new ProjectRoleClauseValueSanitiser(permissionManager, jqlOperandResolver, projectRoleResolver), new ProjectRoleClauseValuesGenerator(projectRoleManager), OperatorClasses.EQUALITY_OPERATORS_WITH_EMPTY,
				JiraDataTypes.PROJECT);
	}

	/**
	 * Each getter throws rather than returning null, so a call made before init fails at once with
	 * a clear message instead of later with a NullPointerException.
	 */
	public SearcherInformation<CustomField> getSearchInformation()
	{
		if (searcherInformation == null)
		{
			throw new IllegalStateException("Attempt to retrieve SearcherInformation off uninitialised custom field searcher.");
		}
		return searcherInformation;
	}

	public SearchInputTransformer getSearchInputTransformer()
	{
		if (searchInputTransformer == null)
		{
			throw new IllegalStateException("Attempt to retrieve searchInputTransformer off uninitialised custom field searcher.");
		}
		return searchInputTransformer;
	}

	public SearchRenderer getSearchRenderer()
	{
		if (searchRenderer == null)
		{
			throw new IllegalStateException("Attempt to retrieve searchRenderer off uninitialised custom field searcher.");
		}
		return searchRenderer;
	}

	public CustomFieldSearcherClauseHandler getCustomFieldSearcherClauseHandler()
	{
		if (customFieldSearcherClauseHandler == null)
		{
			throw new IllegalStateException("Attempt to retrieve customFieldSearcherClauseHandler off uninitialised custom field searcher.");
		}
		return customFieldSearcherClauseHandler;
	}

	@Override
	public LuceneFieldSorter getSorter(CustomField customField)
	{
		// Builds a new mapper on every call, using the converter and input helper from the
		// constructor and the current authentication context.
		return new ProjectRoleStatisticsMapper(customField, projectRoleConverter, ComponentAccessor.getJiraAuthenticationContext(), customFieldInputHelper);
	}
}

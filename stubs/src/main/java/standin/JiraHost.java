// Stand-in for Jira: the in-memory host (content, services, ComponentAccessor's registry, the loaded plug-in).
package standin;

import java.io.InputStream;
import java.sql.Timestamp;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Properties;
import java.util.Set;
import java.util.TreeSet;

import org.ofbiz.core.entity.GenericValue;

import com.atlassian.jira.component.ComponentAccessor;
import com.atlassian.jira.issue.Issue;
import com.atlassian.jira.issue.customfields.CustomFieldSearcher;
import com.atlassian.jira.issue.customfields.CustomFieldType;
import com.atlassian.jira.issue.fields.CustomField;
import com.atlassian.jira.issue.history.ChangeItemBean;
import com.atlassian.jira.issue.search.SearchRequest;
import com.atlassian.jira.security.plugin.ProjectPermissionKey;
import com.atlassian.jira.user.ApplicationUser;
import com.atlassian.jira.util.I18nHelper;
import com.atlassian.query.Query;
import com.atlassian.sal.api.upgrade.PluginUpgradeTask;
import com.atlassian.upm.api.license.entity.LicenseError;
import com.opensymphony.util.TextUtils;

import standin.Content.Constant;
import standin.Content.HostCustomField;
import standin.Content.HostIssue;
import standin.Content.HostProject;
import standin.Content.Link;
import standin.Content.LinkType;
import standin.Content.Role;
import standin.Content.RoleActors;
import standin.Content.User;

/**
 * The host a test or the example builds: content through the plain builder methods, then {@link #loadPlugin()};
 * the plug-in's modules are then asked for by key.
 */
public class JiraHost implements ComponentAccessor.Worker
{
	/** Keys of Jira's own custom field types the content may use. */
	public static final String TEXT_FIELD = "com.atlassian.jira.plugin.system.customfieldtypes:textfield";
	public static final String SELECT = "com.atlassian.jira.plugin.system.customfieldtypes:select";
	public static final String MULTI_SELECT = "com.atlassian.jira.plugin.system.customfieldtypes:multiselect";
	public static final String USER_PICKER = "com.atlassian.jira.plugin.system.customfieldtypes:userpicker";

	/** Texts of Jira's own that the plug-in reads. */
	private static final String[] JIRA_TEXTS = { "common.words.save", "Save", "jira.jql.clause.no.value.for.id",
			"The value ''{1}'' does not exist for the field ''{0}''.", "jira.jql.clause.no.value.for.name",
			"The value ''{1}'' does not exist for the field ''{0}''.", "admin.issuefields.customfields.default.value", "Default Value" };

	// content
	final Map<String, User> users = new LinkedHashMap<String, User>();
	final Map<String, Set<String>> groups = new LinkedHashMap<String, Set<String>>();
	final Map<Long, HostProject> projects = new LinkedHashMap<Long, HostProject>();
	final Map<Long, Role> roles = new LinkedHashMap<Long, Role>();
	final Map<String, RoleActors> roleActors = new HashMap<String, RoleActors>();
	final Map<String, Constant> issueTypes = new LinkedHashMap<String, Constant>();
	final Map<Long, HostIssue> issues = new LinkedHashMap<Long, HostIssue>();
	final Map<Long, LinkType> linkTypes = new LinkedHashMap<Long, LinkType>();
	final List<Link> links = new ArrayList<Link>();
	final Map<Long, List<ChangeItemBean>> changes = new HashMap<Long, List<ChangeItemBean>>();
	/** Permission key → project id → user names granted. */
	final Map<String, Map<Long, Set<String>>> grants = new HashMap<String, Map<Long, Set<String>>>();
	final Map<Long, SearchRequest> filters = new LinkedHashMap<Long, SearchRequest>();
	final Set<String> hiddenFields = new HashSet<String>();
	final Map<String, String> properties = new HashMap<String, String>();
	// stores
	/** Stored custom field records (entity "CustomField"), and the fields built from them. */
	final List<GenericValue> customFieldRecords = new ArrayList<GenericValue>();
	final List<HostCustomField> customFields = new ArrayList<HostCustomField>();
	/** Generic config: dataType → key → object. */
	final Map<String, Map<String, Object>> genericConfig = new HashMap<String, Map<String, Object>>();
	/** Custom field values: field id → issue id → values. */
	final Map<String, Map<Long, List<Object>>> fieldValues = new HashMap<String, Map<Long, List<Object>>>();
	final List<Issue> reindexed = new ArrayList<Issue>();
	ApplicationUser loggedInUser;

	private final Map<Class<?>, Object> services = new LinkedHashMap<Class<?>, Object>();
	private final Map<String, CustomFieldType<?, ?>> jiraFieldTypes = new HashMap<String, CustomFieldType<?, ?>>();
	private final Licensing licensing = new Licensing();
	private final VelocityRenderer velocity = new VelocityRenderer();
	private final PluginLoader loader = new PluginLoader(this);
	private final Properties texts = new Properties();
	private final I18nHelper i18n;
	private long nextId = 10000;

	public JiraHost()
	{
		for (int i = 0; i < JIRA_TEXTS.length; i += 2)
			texts.setProperty(JIRA_TEXTS[i], JIRA_TEXTS[i + 1]);
		properties.put("jira.baseurl", "http://localhost:8080/jira");
		i18n = HostServices.i18nHelper(texts);
		HostServices.register(this, licensing);
	}

	// ---- the plug-in

	/** Loads the plug-in from atlassian-plugin.xml on the classpath; UPM then tells it its licence (none). */
	public JiraHost loadPlugin()
	{
		ComponentAccessor.initialiseWorker(this);
		loader.read();
		licensing.setPluginKey(loader.getPluginKey());
		readTexts(loader.getI18nLocation());
		loader.start();
		licensing.check();
		refreshCustomFields();
		return this;
	}

	public PluginLoader plugin()
	{
		return loader;
	}

	/** The plug-in's field type of this module key (or complete key). */
	public CustomFieldType<?, ?> fieldType(String key)
	{
		return loader.fieldType(key);
	}

	/** The plug-in's searcher of this module key, as created at load. */
	public CustomFieldSearcher searcher(String key)
	{
		return loader.searcher(key);
	}

	/** A new searcher of this module key, initialised on this field. */
	public CustomFieldSearcher searcher(String key, CustomField field)
	{
		return loader.searcher(key, field);
	}

	/** The plug-in's upgrade tasks (components published as PluginUpgradeTask). */
	public List<PluginUpgradeTask> upgradeTasks()
	{
		return loader.components(PluginUpgradeTask.class);
	}

	/** The plug-in's component of this type. */
	public <T> T component(Class<T> type)
	{
		List<T> found = loader.components(type);
		return found.isEmpty() ? null : found.get(0);
	}

	/** Runs a webwork action of the plug-in with these request parameters, as the logged-in user. */
	public ActionRun action(String alias, Map<String, ?> parameters)
	{
		return new ActionRun(this, alias, parameters);
	}

	/** Renders a field's "view" or "edit" template for an issue, with the context Jira gives it. */
	@SuppressWarnings({ "rawtypes", "unchecked" })
	public String renderField(CustomField field, Issue issue, String templateName)
	{
		CustomFieldType type = field.getCustomFieldType();
		String location = loader.fieldTypeResource(type.getKey(), templateName);
		Map<String, Object> context = new HashMap<String, Object>(type.getVelocityParameters(issue, field, null));
		context.put("customField", field);
		context.put("issue", issue);
		context.put("value", type.getValueFromIssue(field, issue));
		context.put("i18n", i18n);
		context.put("textutils", new TextUtils());
		return velocity.render(location, context);
	}

	public String render(String location, Map<String, Object> context)
	{
		return velocity.render(location, context);
	}

	// ---- licence (UPM)

	/** Sets a valid licence (UPM tells the plug-in). */
	public void setLicense()
	{
		licensing.setLicense(null);
	}

	/** Sets an invalid licence with this error. */
	public void setInvalidLicense(LicenseError error)
	{
		licensing.setLicense(error);
	}

	public void removeLicense()
	{
		licensing.removeLicense();
	}

	/** The objects registered with UPM's PluginLicenseEventRegistry. */
	public List<Object> licenseListeners()
	{
		return licensing.listeners();
	}

	// ---- content builders

	public User user(String name)
	{
		return user(name, name);
	}

	public User user(String name, String displayName)
	{
		User user = new User(name, displayName);
		users.put(name, user);
		return user;
	}

	public void group(String group, ApplicationUser... members)
	{
		Set<String> names = groups.get(group);
		if (names == null)
			groups.put(group, names = new TreeSet<String>());
		for (ApplicationUser member : members)
			names.add(member.getName());
	}

	public HostProject project(String key, String name)
	{
		HostProject project = new HostProject(nextId++, key, name);
		projects.put(project.getId(), project);
		return project;
	}

	public Role role(String name, String description)
	{
		Role role = new Role(nextId++, name, description);
		roles.put(role.getId(), role);
		return role;
	}

	/** Adds these users as actors of the role in the project. */
	public void roleUsers(Role role, HostProject project, ApplicationUser... members)
	{
		actors(role, project).users.addAll(Arrays.asList(members));
	}

	/** Adds these groups as actors of the role in the project. */
	public void roleGroups(Role role, HostProject project, String... groupNames)
	{
		actors(role, project).groups.addAll(Arrays.asList(groupNames));
	}

	RoleActors actors(Role role, HostProject project)
	{
		String key = role.getId() + "/" + project.getId();
		RoleActors actors = roleActors.get(key);
		if (actors == null)
			roleActors.put(key, actors = new RoleActors(this));
		return actors;
	}

	public Constant issueType(String name)
	{
		return issueType(name, null);
	}

	public Constant issueType(String name, String iconUrl)
	{
		Constant type = new Constant(String.valueOf(nextId++), name, iconUrl);
		issueTypes.put(type.getId(), type);
		return type;
	}

	/** A new issue KEY-n of the project, of this type (may be null), open. */
	public HostIssue issue(HostProject project, Constant type, String summary)
	{
		int number = 1;
		for (HostIssue issue : issues.values())
			if (issue.project == project)
				number++;
		HostIssue issue = new HostIssue(nextId++, project.getKey() + "-" + number, project);
		issue.type = type;
		issue.summary = summary;
		issue.status = new Constant("1", "Open", null);
		issues.put(issue.getId(), issue);
		return issue;
	}

	public void assignee(HostIssue issue, ApplicationUser user)
	{
		issue.assignee = user;
	}

	public void reporter(HostIssue issue, ApplicationUser user)
	{
		issue.reporter = user;
	}

	/** Makes the issue a sub-task of the parent. */
	public void parent(HostIssue subTask, Issue parent)
	{
		subTask.parent = parent;
	}

	/** Sets a custom field's value on the issue directly (as Jira's own field types would give it; read for those types only). */
	public void value(HostIssue issue, CustomField field, Object value)
	{
		issue.values.put(field.getId(), value);
	}

	public LinkType linkType(String name, String outward, String inward)
	{
		LinkType type = new LinkType(nextId++, name, outward, inward, null);
		linkTypes.put(type.getId(), type);
		return type;
	}

	/** Links source to destination; each issue's "Link" history records the other's key at this time (null: now). */
	public Link link(LinkType type, Issue source, Issue destination, Timestamp when)
	{
		Link link = new Link(type, source, destination);
		links.add(link);
		Timestamp at = when != null ? when : new Timestamp(System.currentTimeMillis());
		change(source, "Link", destination.getKey(), at);
		change(destination, "Link", source.getKey(), at);
		return link;
	}

	/** Records a change of a field of the issue. */
	private void change(Issue issue, String field, String to, Timestamp when)
	{
		List<ChangeItemBean> items = changes.get(issue.getId());
		if (items == null)
			changes.put(issue.getId(), items = new ArrayList<ChangeItemBean>());
		items.add(new ChangeItemBean(field, to, when));
	}

	/** Grants a project permission (e.g. "BROWSE_PROJECTS", "ASSIGNABLE_USER") to users in a project. */
	public void grant(String permission, HostProject project, ApplicationUser... grantees)
	{
		Map<Long, Set<String>> byProject = grants.get(permission);
		if (byProject == null)
			grants.put(permission, byProject = new HashMap<Long, Set<String>>());
		Set<String> names = byProject.get(project.getId());
		if (names == null)
			byProject.put(project.getId(), names = new HashSet<String>());
		for (ApplicationUser grantee : grantees)
			names.add(grantee.getName());
	}

	/** Saves a filter of this query; returns its id. */
	public Long filter(Query query)
	{
		Long id = nextId++;
		filters.put(id, new SearchRequest(query));
		return id;
	}

	/** Hides a field in every issue's field layout. */
	public void hideField(String fieldId)
	{
		hiddenFields.add(fieldId);
	}

	public void property(String key, String value)
	{
		properties.put(key, value);
	}

	public void login(ApplicationUser user)
	{
		loggedInUser = user;
	}

	/**
	 * Stores a custom field record of this type key (a module key of the plug-in, a complete key, or one of
	 * Jira's keys above) and searcher key (may be null), and returns the field built from it.
	 */
	public HostCustomField customField(String name, String typeKey, String searcherKey)
	{
		GenericValue record = new GenericValue();
		record.set("id", nextId++);
		record.set("name", name);
		record.set("customfieldtypekey", typeKey.contains(":") ? typeKey : loader.getPluginKey() + ":" + typeKey);
		record.set("customfieldsearcherkey",
				searcherKey == null || searcherKey.contains(":") ? searcherKey : loader.getPluginKey() + ":" + searcherKey);
		customFieldRecords.add(record);
		HostCustomField field = new HostCustomField(record, customFieldType(record.getString("customfieldtypekey")));
		customFields.add(field);
		return field;
	}

	/** Rebuilds the custom fields from their stored records (the CustomFieldManager's refresh). */
	void refreshCustomFields()
	{
		customFields.clear();
		for (GenericValue record : customFieldRecords)
			customFields.add(new HostCustomField(record, customFieldType(record.getString("customfieldtypekey"))));
	}

	/** The field type of this complete key: the plug-in's, or Jira's own; null when unknown. */
	CustomFieldType<?, ?> customFieldType(String completeKey)
	{
		if (completeKey == null)
			return null;
		if (loader.getPluginKey() != null && completeKey.startsWith(loader.getPluginKey() + ":"))
			return loader.fieldType(completeKey);
		CustomFieldType<?, ?> type = jiraFieldTypes.get(completeKey);
		if (type == null)
		{
			type = HostServices.jiraFieldType(this, completeKey);
			if (type != null)
				jiraFieldTypes.put(completeKey, type);
		}
		return type;
	}

	// ---- reading the content (tests and services)

	public HostIssue getIssue(String key)
	{
		for (HostIssue issue : issues.values())
			if (issue.getKey().equals(key))
				return issue;
		return null;
	}

	public Role getRole(String name)
	{
		for (Role role : roles.values())
			if (role.getName().equals(name))
				return role;
		return null;
	}

	/** The stored custom field record of this field id (its type and searcher keys). */
	public GenericValue customFieldRecord(Long id)
	{
		for (GenericValue record : customFieldRecords)
			if (id.equals(record.getLong("id")))
				return record;
		return null;
	}

	/** The values stored for this field and issue (the CustomFieldValuePersister's store). */
	public List<Object> storedValues(CustomField field, Issue issue)
	{
		return HostServices.values(this, field, issue.getId());
	}

	/** The object kept in the generic config store. */
	public Object genericConfig(String dataType, String key)
	{
		Map<String, Object> byKey = genericConfig.get(dataType);
		return byKey == null ? null : byKey.get(key);
	}

	/** The issues re-indexed through the IssueIndexingService. */
	public List<Issue> reindexed()
	{
		return reindexed;
	}

	public I18nHelper getI18nHelper()
	{
		return i18n;
	}

	Set<ApplicationUser> groupMembers(String group)
	{
		Set<ApplicationUser> members = new java.util.LinkedHashSet<ApplicationUser>();
		Set<String> names = groups.get(group);
		if (names != null)
			for (String name : names)
				members.add(users.get(name));
		return members;
	}

	boolean hasPermission(ProjectPermissionKey key, Long projectId, ApplicationUser user)
	{
		Map<Long, Set<String>> byProject = grants.get(key.permissionKey());
		Set<String> names = byProject == null ? null : byProject.get(projectId);
		return user != null && names != null && names.contains(user.getName());
	}

	// ---- the registry

	<T> void serve(Class<T> type, T service)
	{
		services.put(type, service);
	}

	/** The host's service of this type, or null. */
	public Object service(Class<?> type)
	{
		Object service = services.get(type);
		if (service != null)
			return service;
		for (Object candidate : services.values())
			if (type.isInstance(candidate) && type != Object.class)
				return candidate;
		return null;
	}

	public <T> T getComponent(Class<T> type)
	{
		return type.cast(service(type));
	}

	/** Jira's own services are OSGi services too; then the plug-in's public components. */
	public <T> T getOSGiComponentInstanceOfType(Class<T> type)
	{
		T service = getComponent(type);
		return service != null ? service : loader.publishedComponent(type);
	}

	// ---- i18n

	private void readTexts(String location)
	{
		if (location == null)
			return;
		InputStream in = JiraHost.class.getClassLoader().getResourceAsStream(location + ".properties");
		if (in == null)
			throw new IllegalStateException("No i18n resource " + location + ".properties");
		try
		{
			try
			{
				texts.load(in);
			}
			finally
			{
				in.close();
			}
		}
		catch (java.io.IOException e)
		{
			throw new IllegalStateException(e);
		}
	}

	/** The text of a key formatted with these arguments; an unknown key gives the key. */
	static String text(Properties texts, String key, Object... arguments)
	{
		String pattern = texts.getProperty(key);
		return pattern == null ? key : new MessageFormat(pattern, Locale.ENGLISH).format(arguments);
	}
}

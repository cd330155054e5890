// Stand-in for Jira: the content objects of the in-memory host (users, projects, roles, issues, fields, links).
package standin;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

import org.apache.commons.collections.MultiHashMap;
import org.apache.commons.collections.MultiMap;
import org.ofbiz.core.entity.GenericValue;

import com.atlassian.jira.issue.Issue;
import com.atlassian.jira.issue.MutableIssue;
import com.atlassian.jira.issue.customfields.CustomFieldType;
import com.atlassian.jira.issue.customfields.view.CustomFieldParams;
import com.atlassian.jira.issue.customfields.view.CustomFieldParamsImpl;
import com.atlassian.jira.issue.fields.CustomField;
import com.atlassian.jira.issue.fields.config.FieldConfig;
import com.atlassian.jira.issue.fields.config.FieldConfigScheme;
import com.atlassian.jira.issue.issuetype.IssueType;
import com.atlassian.jira.issue.link.IssueLink;
import com.atlassian.jira.issue.link.IssueLinkType;
import com.atlassian.jira.issue.search.ClauseNames;
import com.atlassian.jira.issue.status.Status;
import com.atlassian.jira.issue.transport.FieldValuesHolder;
import com.atlassian.jira.project.Project;
import com.atlassian.jira.security.roles.ProjectRole;
import com.atlassian.jira.security.roles.ProjectRoleActors;
import com.atlassian.jira.security.roles.RoleActor;
import com.atlassian.jira.user.ApplicationUser;

public class Content
{
	/** A user; its key is its name. */
	public static class User implements ApplicationUser
	{
		final String name;
		final String displayName;

		User(String _name, String _displayName)
		{
			name = _name;
			displayName = _displayName;
		}

		public String getKey()
		{
			return name;
		}

		public String getName()
		{
			return name;
		}

		public String getDisplayName()
		{
			return displayName;
		}

		public String toString()
		{
			return name;
		}
	}

	public static class HostProject implements Project
	{
		final Long id;
		final String key;
		final String name;

		HostProject(Long _id, String _key, String _name)
		{
			id = _id;
			key = _key;
			name = _name;
		}

		public Long getId()
		{
			return id;
		}

		public String getKey()
		{
			return key;
		}

		public String getName()
		{
			return name;
		}

		public String toString()
		{
			return key;
		}
	}

	public static class Role implements ProjectRole
	{
		final Long id;
		final String name;
		final String description;

		Role(Long _id, String _name, String _description)
		{
			id = _id;
			name = _name;
			description = _description;
		}

		public Long getId()
		{
			return id;
		}

		public String getName()
		{
			return name;
		}

		public String getDescription()
		{
			return description;
		}

		public String toString()
		{
			return name;
		}
	}

	/** The actors of a role in a project: users, and groups whose members count as the role's users. */
	public static class RoleActors implements ProjectRoleActors
	{
		public static final String USER_ROLE_ACTOR_TYPE = "atlassian-user-role-actor";
		public static final String GROUP_ROLE_ACTOR_TYPE = "atlassian-group-role-actor";

		final Set<ApplicationUser> users = new LinkedHashSet<ApplicationUser>();
		final Set<String> groups = new TreeSet<String>();
		private final JiraHost host;

		RoleActors(JiraHost _host)
		{
			host = _host;
		}

		public Set<ApplicationUser> getUsers()
		{
			Set<ApplicationUser> all = new LinkedHashSet<ApplicationUser>(users);
			for (String group : groups)
				all.addAll(host.groupMembers(group));
			return all;
		}

		public Set<RoleActor> getRoleActorsByType(String type)
		{
			Set<RoleActor> actors = new LinkedHashSet<RoleActor>();
			if (GROUP_ROLE_ACTOR_TYPE.equals(type))
				for (String group : groups)
					actors.add(actor(group));
			if (USER_ROLE_ACTOR_TYPE.equals(type))
				for (ApplicationUser user : users)
					actors.add(actor(user.getKey()));
			return actors;
		}

		private static RoleActor actor(final String parameter)
		{
			return new RoleActor()
			{
				public String getParameter()
				{
					return parameter;
				}
			};
		}
	}

	/** An issue type or a status. */
	public static class Constant implements IssueType, Status
	{
		final String id;
		final String name;
		final String iconUrl;

		Constant(String _id, String _name, String _iconUrl)
		{
			id = _id;
			name = _name;
			iconUrl = _iconUrl;
		}

		public String getId()
		{
			return id;
		}

		public String getName()
		{
			return name;
		}

		public String getIconUrl()
		{
			return iconUrl;
		}

		public String toString()
		{
			return name;
		}
	}

	public static class HostIssue implements MutableIssue
	{
		final Long id;
		final String key;
		final HostProject project;
		String summary;
		Constant type;
		Constant status;
		Issue parent;
		ApplicationUser assignee;
		ApplicationUser reporter;
		/** Values set directly by the content, by custom field id. */
		final Map<String, Object> values = new HashMap<String, Object>();

		HostIssue(Long _id, String _key, HostProject _project)
		{
			id = _id;
			key = _key;
			project = _project;
		}

		public Long getId()
		{
			return id;
		}

		public String getKey()
		{
			return key;
		}

		public String getSummary()
		{
			return summary;
		}

		public Status getStatusObject()
		{
			return status;
		}

		public IssueType getIssueTypeObject()
		{
			return type;
		}

		public boolean isSubTask()
		{
			return parent != null;
		}

		public Issue getParentObject()
		{
			return parent;
		}

		public Project getProjectObject()
		{
			return project;
		}

		public ApplicationUser getAssignee()
		{
			return assignee;
		}

		public ApplicationUser getReporter()
		{
			return reporter;
		}

		public Object getCustomFieldValue(CustomField customField)
		{
			return customField.getValue(this);
		}

		public GenericValue getGenericValue()
		{
			GenericValue value = new GenericValue();
			value.set("id", id);
			value.set("key", key);
			value.set("summary", summary);
			value.set("project", project.getId());
			return value;
		}

		public String toString()
		{
			return key;
		}
	}

	/**
	 * A custom field built from its stored record (entity "CustomField": id, name, customfieldtypekey,
	 * customfieldsearcherkey), with one field configuration.
	 */
	public static class HostCustomField implements CustomField
	{
		final GenericValue record;
		final CustomFieldType<?, ?> type;
		final Config config;

		HostCustomField(GenericValue _record, CustomFieldType<?, ?> _type)
		{
			record = _record;
			type = _type;
			config = new Config(record.getLong("id"), this);
		}

		public String getId()
		{
			return "customfield_" + record.getLong("id");
		}

		public String getName()
		{
			return record.getString("name");
		}

		public String getNameKey()
		{
			return getName();
		}

		public Long getIdAsLong()
		{
			return record.getLong("id");
		}

		public CustomFieldType getCustomFieldType()
		{
			return type;
		}

		/** For Jira's own field types the value the content set on the issue, else the field type's value from the issue. */
		public Object getValue(Issue issue)
		{
			if (issue instanceof HostIssue && ((HostIssue) issue).values.containsKey(getId()) && Arrays.asList(JiraHost.TEXT_FIELD,
					JiraHost.SELECT, JiraHost.MULTI_SELECT, JiraHost.USER_PICKER).contains(record.getString("customfieldtypekey")))
				return ((HostIssue) issue).values.get(getId());
			return type == null ? null : type.getValueFromIssue(this, issue);
		}

		public CustomFieldParams getCustomFieldValues(FieldValuesHolder holder)
		{
			Object value = holder == null ? null : holder.get(getId());
			if (value instanceof CustomFieldParams)
				return (CustomFieldParams) value;
			return params(value);
		}

		public ClauseNames getClauseNames()
		{
			return new ClauseNames("cf[" + record.getLong("id") + "]", getName());
		}

		public String toString()
		{
			return getName();
		}
	}

	/** The one configuration of a custom field (its id is the field's numeric id). */
	public static class Config implements FieldConfig, FieldConfigScheme
	{
		final Long id;
		final CustomField field;

		Config(Long _id, CustomField _field)
		{
			id = _id;
			field = _field;
		}

		public Long getId()
		{
			return id;
		}

		public CustomField getCustomField()
		{
			return field;
		}

		/** As a scheme: this configuration, for the global context. */
		public MultiMap getConfigsByConfig()
		{
			MultiMap configs = new MultiHashMap();
			configs.put(this, "global");
			return configs;
		}
	}

	/** Submitted values of a field from a form value: a String, String[], or Collection of strings (null gives none), under the null key. */
	public static CustomFieldParams params(Object value)
	{
		List<String> list = new ArrayList<String>();
		if (value instanceof String[])
			for (String item : (String[]) value)
				list.add(item);
		else if (value instanceof Collection)
			for (Object item : (Collection<?>) value)
				list.add(String.valueOf(item));
		else if (value != null)
			list.add(String.valueOf(value));
		return new CustomFieldParamsImpl(null, Collections.singletonMap((String) null, list));
	}

	public static class LinkType implements IssueLinkType
	{
		final Long id;
		final String name;
		final String outward;
		final String inward;
		final String style;

		LinkType(Long _id, String _name, String _outward, String _inward, String _style)
		{
			id = _id;
			name = _name;
			outward = _outward;
			inward = _inward;
			style = _style;
		}

		public Long getId()
		{
			return id;
		}

		public String getName()
		{
			return name;
		}

		public String getInward()
		{
			return inward;
		}

		public String getOutward()
		{
			return outward;
		}

		public String toString()
		{
			return name;
		}
	}

	public static class Link implements IssueLink
	{
		final LinkType type;
		final Issue source;
		final Issue destination;

		Link(LinkType _type, Issue _source, Issue _destination)
		{
			type = _type;
			source = _source;
			destination = _destination;
		}

		public Long getLinkTypeId()
		{
			return type.getId();
		}

		public Issue getSourceObject()
		{
			return source;
		}

		public Issue getDestinationObject()
		{
			return destination;
		}
	}
}

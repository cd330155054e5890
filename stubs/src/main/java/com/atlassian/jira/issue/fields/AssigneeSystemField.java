// Stand-in for Jira's API: the assignee system field.
package com.atlassian.jira.issue.fields;

import com.atlassian.jira.component.ComponentAccessor;
import com.atlassian.jira.user.ApplicationUser;
import com.atlassian.jira.user.util.UserManager;

import java.util.Map;

public class AssigneeSystemField implements OrderableField, SearchableField
{
	@Override
	public String getId()
	{
		return "assignee";
	}

	@Override
	public String getName()
	{
		return "Assignee";
	}

	@Override
	public String getNameKey()
	{
		return "issue.field.assignee";
	}

	/**
	 * @return the user named by the submitted value of this field
	 */
	public ApplicationUser getValueFromParams( Map _params )
	{
		Object value = _params.get( getId() );
		String name = value instanceof String[] ? ( (String[])value )[0] : (String)value;
		return name == null ? null : ComponentAccessor.getComponent( UserManager.class ).getUserByName( name );
	}
}

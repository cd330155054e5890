// Stand-in for Jira's API: access to custom fields.
package com.atlassian.jira.issue;

import com.atlassian.jira.issue.fields.CustomField;

import java.util.List;

public interface CustomFieldManager
{
	CustomField getCustomFieldObject( Long _id );

	CustomField getCustomFieldObject( String _key );

	CustomField getCustomFieldObjectByName( String _name );

	List<CustomField> getCustomFieldObjects();

	void refresh();
}

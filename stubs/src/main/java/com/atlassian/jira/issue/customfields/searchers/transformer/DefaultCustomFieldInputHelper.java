// Stand-in for Jira's API: Jira's choice of a custom field's JQL name (its name when unique, else cf[id]).
package com.atlassian.jira.issue.customfields.searchers.transformer;

import com.atlassian.jira.issue.CustomFieldManager;
import com.atlassian.jira.issue.fields.CustomField;
import com.atlassian.jira.user.ApplicationUser;

public class DefaultCustomFieldInputHelper implements CustomFieldInputHelper
{
	private final CustomFieldManager customFieldManager;

	public DefaultCustomFieldInputHelper(CustomFieldManager _customFieldManager)
	{
		customFieldManager = _customFieldManager;
	}

	public String getUniqueClauseName(ApplicationUser _user, String _primaryName, String _fieldName)
	{
		int sameName = 0;
		for (CustomField field : customFieldManager.getCustomFieldObjects())
			if (field.getName().equalsIgnoreCase(_fieldName))
				sameName++;
		return sameName == 1 ? _fieldName : _primaryName;
	}
}

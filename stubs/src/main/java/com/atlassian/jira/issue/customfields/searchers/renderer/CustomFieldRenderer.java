// Stand-in for Jira's API: renders a custom field searcher's search and view resources with the form value.
package com.atlassian.jira.issue.customfields.searchers.renderer;

import com.atlassian.jira.issue.customfields.CustomFieldValueProvider;
import com.atlassian.jira.issue.fields.CustomField;
import com.atlassian.jira.issue.search.ClauseNames;
import com.atlassian.jira.issue.search.searchers.renderer.SearchRenderer;
import com.atlassian.jira.issue.transport.FieldValuesHolder;
import com.atlassian.jira.plugin.customfield.CustomFieldSearcherModuleDescriptor;
import com.atlassian.jira.user.ApplicationUser;
import com.atlassian.jira.web.FieldVisibilityManager;

import java.util.HashMap;
import java.util.Map;

public class CustomFieldRenderer implements SearchRenderer
{
	private final CustomFieldSearcherModuleDescriptor descriptor;
	private final CustomField field;
	private final CustomFieldValueProvider valueProvider;

	public CustomFieldRenderer(ClauseNames _clauseNames, CustomFieldSearcherModuleDescriptor _descriptor, CustomField _field,
			CustomFieldValueProvider _valueProvider, FieldVisibilityManager _fieldVisibilityManager)
	{
		descriptor = _descriptor;
		field = _field;
		valueProvider = _valueProvider;
	}

	public String getEditHtml(ApplicationUser _user, FieldValuesHolder _fieldValuesHolder, Map<String, Object> _displayParameters)
	{
		return descriptor.getSearchHtml(field, velocityParams(_fieldValuesHolder, _displayParameters));
	}

	public String getViewHtml(ApplicationUser _user, FieldValuesHolder _fieldValuesHolder, Map<String, Object> _displayParameters)
	{
		return descriptor.getViewHtml(field, velocityParams(_fieldValuesHolder, _displayParameters));
	}

	/** The display parameters, the field, its form value as a string ("value") and as an object ("valueObject"). */
	private Map<String, Object> velocityParams(FieldValuesHolder _fieldValuesHolder, Map<String, Object> _displayParameters)
	{
		Map<String, Object> params = new HashMap<String, Object>();
		if (_displayParameters != null)
			params.putAll(_displayParameters);
		params.put("customField", field);
		params.put("value", valueProvider.getStringValue(field, _fieldValuesHolder));
		params.put("valueObject", valueProvider.getValue(field, _fieldValuesHolder));
		return params;
	}
}

// Stand-in for Jira's API: a custom field type whose values can be ordered.
package com.atlassian.jira.issue.customfields;

import com.atlassian.jira.issue.fields.config.FieldConfig;

public interface SortableCustomField<T>
{
	int compare( T _customFieldObjectValue1, T _customFieldObjectValue2, FieldConfig _fieldConfig );
}

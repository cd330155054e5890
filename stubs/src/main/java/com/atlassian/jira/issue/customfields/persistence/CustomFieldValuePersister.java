// Stand-in for Jira's API: stores the database values of custom fields per issue.
package com.atlassian.jira.issue.customfields.persistence;

import com.atlassian.jira.issue.fields.CustomField;

import java.util.Collection;
import java.util.List;

public interface CustomFieldValuePersister
{
	List<Object> getValues( CustomField _field, Long _issueId, PersistenceFieldType _persistenceFieldType );

	void updateValues( CustomField _field, Long _issueId, PersistenceFieldType _persistenceFieldType, Collection _values );
}

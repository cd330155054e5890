// Stand-in for Jira's API: access to fields.
package com.atlassian.jira.issue.fields;

import java.util.Set;

public interface FieldManager
{
	Field getField( String _id );

	boolean isCustomField( Field _field );

	Set<SearchableField> getSystemSearchableFields();
}

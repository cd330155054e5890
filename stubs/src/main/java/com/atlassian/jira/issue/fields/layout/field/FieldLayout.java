// Stand-in for Jira's API: which fields an issue shows.
package com.atlassian.jira.issue.fields.layout.field;

public interface FieldLayout
{
	boolean isFieldHidden( String _fieldId );
}

// Stand-in for Jira's API: a field's place in a field layout (a type only here).
package com.atlassian.jira.issue.fields.layout.field;

public interface FieldLayoutItem
{
}

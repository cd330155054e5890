// Stand-in for Jira's API: the database column kind of a custom field value.
package com.atlassian.jira.issue.customfields.persistence;

public enum PersistenceFieldType
{
	TYPE_LIMITED_TEXT
}

// Stand-in for Jira's API: the user converter of multi-user fields.
package com.atlassian.jira.issue.customfields.converters;

public interface MultiUserConverter extends UserConverter
{
}

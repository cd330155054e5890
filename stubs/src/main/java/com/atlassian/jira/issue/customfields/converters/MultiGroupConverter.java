// Stand-in for Jira's API: the group converter of multi-group fields (a type only here).
package com.atlassian.jira.issue.customfields.converters;

public interface MultiGroupConverter
{
}

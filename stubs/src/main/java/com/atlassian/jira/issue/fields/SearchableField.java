// Stand-in for Jira's API: a field issues can be searched by.
package com.atlassian.jira.issue.fields;

public interface SearchableField extends Field
{
}

// Stand-in for Jira's API: a field shown on issue screens.
package com.atlassian.jira.issue.fields;

public interface OrderableField extends Field
{
}

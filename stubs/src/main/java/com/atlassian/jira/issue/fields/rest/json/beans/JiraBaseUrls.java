// Stand-in for Jira's API: Jira's base URLs (a type only here).
package com.atlassian.jira.issue.fields.rest.json.beans;

public interface JiraBaseUrls
{
}

// Stand-in for Jira's API: builds REST user beans (a type only here).
package com.atlassian.jira.issue.fields.rest.json;

public interface UserBeanFactory
{
}

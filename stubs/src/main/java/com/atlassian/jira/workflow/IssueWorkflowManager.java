// Stand-in for Jira's API: issue workflow actions (a type only here).
package com.atlassian.jira.workflow;

public interface IssueWorkflowManager
{
}

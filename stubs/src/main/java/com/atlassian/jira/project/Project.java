// Stand-in for Jira's API: a project.
package com.atlassian.jira.project;

public interface Project
{
	Long getId();

	String getName();
}

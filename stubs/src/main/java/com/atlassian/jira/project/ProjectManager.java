// Stand-in for Jira's API: access to projects.
package com.atlassian.jira.project;

public interface ProjectManager
{
	Project getProjectObj( Long _id );
}

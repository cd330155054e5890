// Stand-in for Jira's API: an issue.
package com.atlassian.jira.issue;

import com.atlassian.jira.issue.fields.CustomField;
import com.atlassian.jira.issue.issuetype.IssueType;
import com.atlassian.jira.issue.status.Status;
import com.atlassian.jira.project.Project;
import com.atlassian.jira.user.ApplicationUser;

import org.ofbiz.core.entity.GenericValue;

public interface Issue
{
	Long getId();

	String getKey();

	String getSummary();

	Status getStatusObject();

	IssueType getIssueTypeObject();

	boolean isSubTask();

	Issue getParentObject();

	Project getProjectObject();

	ApplicationUser getAssignee();

	ApplicationUser getReporter();

	Object getCustomFieldValue( CustomField _customField );

	GenericValue getGenericValue();
}

// Stand-in for Jira's API: the action editing a custom field's default value (also the error collection of its validation).
package com.atlassian.jira.web.action.admin.customfields;

import com.atlassian.jira.web.action.JiraWebActionSupport;

public class EditCustomFieldDefaults extends JiraWebActionSupport
{
	private static final long serialVersionUID = 1L;
}

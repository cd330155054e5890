package com.garbelia.users.issue.customfields.filters;

import static org.junit.Assert.*;

import com.atlassian.jira.component.ComponentAccessor;
import com.atlassian.jira.issue.Issue;
import com.atlassian.jira.issue.fields.CustomField;
import com.atlassian.jira.issue.fields.config.manager.FieldConfigManager;
import com.atlassian.jira.security.roles.ProjectRole;
import com.garbelia.users.HostTestCase;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.Test;

import standin.Content.HostProject;

/** The roles a role picker offers: those matching the configured patterns with users in the issue's project. */
public class ProjectRoleFilterFactoryTest extends HostTestCase
{
	private CustomField field;

	private List<ProjectRole> roles(Issue _issue, String _onName, String _onDescription)
	{
		save("EditRegExpPatternOnNameAction", field, "regExpPattern", _onName);
		save("EditRegExpPatternOnDescriptionAction", field, "regExpPattern", _onDescription);
		return host.component(ProjectRoleFilterFactory.class).getProjectRoleFilter(_issue,
				ComponentAccessor.getComponent(FieldConfigManager.class).getFieldConfig(field.getIdAsLong())).getProjectRoles();
	}

	@Test
	public void rolesMatchBothPatternsWhollyAndHaveUsersInTheIssueProject()
	{
		field = host.customField("Role", "SingleProjectRolePicker", "ProjectRoleSearcher");
		assertEquals(Arrays.asList(developers, testers), roles(demo1, "", ""));
		assertEquals(Arrays.asList(testers), roles(demo1, "", "QA"));
		assertEquals(Collections.emptyList(), roles(demo1, "Dev.*", "QA"));
		assertEquals(Collections.emptyList(), roles(demo1, "Dev", ""));

		host.group("admins", dave);
		host.roleGroups(administrators, demo, "admins");
		assertEquals(Arrays.asList(developers, testers, administrators), roles(demo1, "", ".*"));

		HostProject other = host.project("OTHER", "Other project");
		host.roleUsers(testers, other, dave);
		assertEquals(Arrays.asList(testers), roles(host.issue(other, task, "Other issue"), "", ""));
	}
}

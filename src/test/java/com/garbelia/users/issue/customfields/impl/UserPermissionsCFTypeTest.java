package com.garbelia.users.issue.customfields.impl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.atlassian.jira.component.ComponentAccessor;
import com.atlassian.jira.issue.customfields.view.CustomFieldParamsImpl;
import com.atlassian.jira.issue.customfields.view.NullCustomFieldParams;
import com.atlassian.jira.issue.fields.CustomField;
import com.atlassian.jira.issue.fields.config.FieldConfig;
import com.atlassian.jira.issue.fields.config.FieldConfigItemType;
import com.atlassian.jira.issue.fields.config.manager.FieldConfigManager;
import com.atlassian.jira.util.ErrorCollection;
import com.atlassian.jira.util.SimpleErrorCollection;
import com.atlassian.jira.web.action.JiraWebActionSupport;
import com.atlassian.jira.web.action.admin.customfields.EditCustomFieldDefaults;
import com.garbelia.commons.jira.customfields.config.PermissionFieldConfigItemType;
import com.garbelia.users.HostTestCase;

import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;

import standin.ActionRun;
import webwork.action.ActionContext;

/** The User Permissions Picker: its user must hold one of the permissions of its configuration in the issue's project. */
public class UserPermissionsCFTypeTest extends HostTestCase
{
	private CustomField field;
	private UserPermissionsCFType type;
	private FieldConfig config;
	/** The request's parameters: those of the edit of DEMO-1 unless a test changes them. */
	private Map<String, String[]> request = new HashMap<String, String[]>();

	@Before
	public void setUpField()
	{
		host.grant("ASSIGNABLE_USER", demo, alice);
		host.setLicense();
		field = host.customField("Assignee to be", "UserPermissionsPicker", null);
		type = (UserPermissionsCFType) field.getCustomFieldType();
		config = ComponentAccessor.getComponent(FieldConfigManager.class).getFieldConfig(field.getIdAsLong());
		request.put("id", new String[] { String.valueOf(demo1.getId()) });
	}

	/** Validates the user name with these permissions chosen on the screen, in the request. */
	private Map<String, String> validate(ErrorCollection _errors, String _userName, String... _permissionIds)
	{
		Map<String, Collection<String>> values = new HashMap<String, Collection<String>>();
		values.put(null, Collections.singletonList(_userName));
		if (_permissionIds.length > 0)
			values.put("permissionIds", Arrays.asList(_permissionIds));
		ActionContext.setParameters(request);
		type.validateFromParams(new CustomFieldParamsImpl(field, values), _errors, config);
		return _errors.getErrors();
	}

	@Test
	public void picksUsersGrantedThePermission()
	{
		save("EditPermissionSettingsUserAction", field, "permissionIds", "ASSIGNABLE_USER");
		assertEquals(Collections.emptyMap(), validate(new SimpleErrorCollection(), "alice"));
		assertEquals("The user carol holds none of these permissions: Assignable user",
				validate(new SimpleErrorCollection(), "carol").get(field.getId()));

		host.property("jira.ajax.autocomplete.limit", "20");
		Map<String, Object> velocity = type.getVelocityParameters(demo1, field, null);
		assertEquals("true", velocity.get("canPerformAjaxSearch"));
		assertEquals("20", velocity.get("ajaxLimit"));

		type.setDefaultValue(config, bob);
		UserPermissionsCFType.PermissionAttributes attributes = type.getPermissionAttributes(config, demo1);
		assertEquals(bob, attributes.getUser());
		assertEquals(Arrays.asList("ASSIGNABLE_USER"), attributes.getPermissionIds());
	}

	@Test
	public void storesAndShowsThePermissionSettings()
	{
		ActionRun run = save("EditPermissionSettingsUserAction", field, "permissionIds", new String[] { "ASSIGNABLE_USER", "BROWSE_PROJECTS" });
		assertEquals("/secure/admin/ConfigureCustomField!default.jspa?customFieldId=" + field.getIdAsLong(),
				((JiraWebActionSupport) run.action).getRedirectUrl());
		assertEquals(Arrays.asList("ASSIGNABLE_USER", "BROWSE_PROJECTS"), PermissionFieldConfigItemType.getPermissions(config));
		String view = ((FieldConfigItemType) type.getConfigurationItemTypes().get(1)).getViewHtml(config, null);
		assertTrue(view, view.startsWith("<ul><li>Assignable user</li><li>Browse projects</li></ul>"));

		String input = host.action("EditPermissionSettingsUserAction", params("fieldConfigId", String.valueOf(config.getId()))).html;
		assertTrue(input, input.contains("value=\"ASSIGNABLE_USER\" checked=\"checked\""));
		assertFalse(input, input.contains("value=\"EDIT_ISSUES\" checked"));
	}

	@Test
	public void refusesWhatTheConfigurationDoesNotAllow()
	{
		String prefix = "alkus.customfield.type.userpermissionspicker.error.";
		assertEquals(host.getI18nHelper().getText(prefix + "configuration.missing.permissions"),
				validate(new SimpleErrorCollection(), "alice").get(field.getId()));
		assertEquals("User 'zoe' was not found in the system.", validate(new SimpleErrorCollection(), "zoe").get(field.getId()));
		request.clear();
		assertEquals(host.getI18nHelper().getText(prefix + "at.least.one.permission"),
				validate(new EditCustomFieldDefaults(), "carol").get(field.getId()));
		assertEquals(Collections.emptyMap(), validate(new EditCustomFieldDefaults(), "carol", "ASSIGNABLE_USER"));

		save("EditPermissionSettingsUserAction", field, "permissionIds", "ASSIGNABLE_USER");
		request.put("pid", new String[] { String.valueOf(demo.getId()) });
		assertEquals(Collections.emptyMap(), validate(new SimpleErrorCollection(), "alice"));
		ErrorCollection errors = new SimpleErrorCollection();
		type.validateFromParams(new NullCustomFieldParams(), errors, config); // an empty field
		assertEquals(Collections.emptyMap(), errors.getErrors());
		host.removeLicense();
		assertNull(type.getPermissionAttributes(config, demo1).getPermissionIds());
	}
}

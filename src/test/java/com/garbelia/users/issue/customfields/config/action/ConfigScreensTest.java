package com.garbelia.users.issue.customfields.config.action;

import static org.junit.Assert.*;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Before;
import org.junit.Test;

import com.atlassian.jira.component.ComponentAccessor;
import com.atlassian.jira.issue.customfields.manager.GenericConfigManager;
import com.atlassian.jira.issue.fields.CustomField;
import com.atlassian.jira.issue.fields.config.FieldConfigItemType;
import com.atlassian.jira.issue.fields.config.manager.FieldConfigManager;
import com.atlassian.jira.web.action.JiraWebActionSupport;
import com.garbelia.users.HostTestCase;
import com.garbelia.users.issue.customfields.impl.UserDisplayModeAware;

import standin.ActionRun;
import standin.JiraHost;

/** Each configuration item's edit action saves its setting, and the item's view shows it. */
public class ConfigScreensTest extends HostTestCase
{
	private CustomField role, roleUsers, linked, select, multi, text, userPicker;
	private String shown;

	@Before
	public void fields()
	{
		role = host.customField("Role", "SingleProjectRolePicker", null);
		roleUsers = host.customField("Role users", "UsersFromSelectecRole", null);
		linked = host.customField("Linked users", "UsersFromLinkedIssue", null);
		select = host.customField("Select", JiraHost.SELECT, null);
		multi = host.customField("Multi", JiraHost.MULTI_SELECT, null);
		text = host.customField("Key", JiraHost.TEXT_FIELD, null);
		userPicker = host.customField("Owner", JiraHost.USER_PICKER, null);
	}

	private String text(String _key, Object... _args)
	{
		return host.getI18nHelper().getText(_key, _args);
	}

	private Object stored(CustomField _field, String _name)
	{
		return host.genericConfig(_name, String.valueOf(_field.getIdAsLong()));
	}

	/** Saves through the action (it redirects to the field's page), then opens it without Save: its input view, kept in {@link #shown}. */
	private JiraWebActionSupport save(CustomField _field, String _alias, Object... _keyValues)
	{
		ActionRun run = super.save(_alias, _field, _keyValues);
		assertEquals("none", run.result);
		JiraWebActionSupport action = (JiraWebActionSupport) run.action;
		assertEquals("/secure/admin/ConfigureCustomField!default.jspa?customFieldId=" + _field.getIdAsLong(), action.getRedirectUrl());
		ActionRun input = host.action(_alias, params("fieldConfigId", String.valueOf(_field.getIdAsLong())));
		assertEquals("input", input.result);
		shown = input.html;
		assertTrue(shown, shown.startsWith("<form action=\"" + _alias + ".jspa\""));
		return action;
	}

	/** The view of the field's item that edits through this action; without a licence it ends with the licence message. */
	private String view(CustomField _field, String _alias)
	{
		for (FieldConfigItemType item : (List<FieldConfigItemType>) _field.getCustomFieldType().getConfigurationItemTypes())
			if (item.getBaseEditUrl().equals(_alias + ".jspa"))
			{
				String html = item.getViewHtml(ComponentAccessor.getComponent(FieldConfigManager.class).getFieldConfig(_field.getIdAsLong()), null);
				assertTrue(html, html.endsWith(text("alkus.warning.all.configuration.modification.ignored") + "</div>"));
				return html;
			}
		throw new AssertionError("no item of " + _alias);
	}

	@Test
	public void regExpOnName()
	{
		save(role, "EditRegExpPatternOnNameAction", "regExpPattern", "^Dev|<b>");
		assertEquals("^Dev|<b>", stored(role, "regExpOnName"));
		assertTrue(view(role, "EditRegExpPatternOnNameAction").startsWith("^Dev|&lt;b&gt;<br />"));
	}

	@Test
	public void regExpOnDescription()
	{
		save(role, "EditRegExpPatternOnDescriptionAction", "regExpPattern", "QA|<team>");
		assertEquals("QA|<team>", stored(role, "regExpOnDescription"));
		assertTrue(view(role, "EditRegExpPatternOnDescriptionAction").startsWith("QA|&lt;team&gt;<br />"));
	}

	@Test
	public void invalidPatternIsRefused()
	{
		ActionRun run = super.save("EditRegExpPatternOnNameAction", role, "regExpPattern", "[a-");
		assertEquals("input", run.result);
		String error = (String) ((JiraWebActionSupport) run.action).getErrors().get("regExpPattern");
		assertTrue(error, error.startsWith(text("alkus.regexp.error.invalid.pattern", "[a-", "").trim()));
		assertTrue(run.html, run.html.contains("<div class=\"error\">The pattern \"[a-\""));
		assertNull(stored(role, "regExpOnName"));
	}

	@Test
	public void projectRoleFields()
	{
		ComponentAccessor.getComponent(GenericConfigManager.class).create("linkedCustomfieldIds", String.valueOf(roleUsers.getIdAsLong()), Arrays.asList(select.getId()));
		EditProjectRoleCustomfieldAction action = (EditProjectRoleCustomfieldAction) save(roleUsers, "EditProjectRoleCustomfieldAction",
				"projectRoleCustomfieldId", new String[] { role.getId(), text.getId() });
		assertEquals(Arrays.asList(role.getId(), text.getId()), stored(roleUsers, "projectRoleCustomfieldIds"));
		assertNull(stored(roleUsers, "linkedCustomfieldIds"));
		assertTrue(view(roleUsers, "EditProjectRoleCustomfieldAction").startsWith("Role<br />Key<br />"));
		assertEquals(Arrays.asList(role, select, multi, text), action.getCustomFields());
		save(roleUsers, "EditProjectRoleCustomfieldAction"); // none selected: no parameter is sent
		assertEquals(Collections.emptyList(), stored(roleUsers, "projectRoleCustomfieldIds"));
	}

	@Test
	public void userFields()
	{
		EditUserCustomfieldAction action = (EditUserCustomfieldAction) save(linked, "EditUserCustomfieldAction",
				"userCustomfieldId", new String[] { "assignee", userPicker.getId() });
		assertEquals(Arrays.asList("assignee", userPicker.getId()), stored(linked, "linkedCustomfieldIds"));
		assertTrue(view(linked, "EditUserCustomfieldAction").startsWith("<ul><li>Assignee</li><li>Owner</li></ul>"));
		List<String> offered = new ArrayList<String>();
		for (Object field : action.getFields())
			offered.add(((com.atlassian.jira.issue.fields.Field) field).getName());
		for (CustomField field : action.getCustomFields())
			offered.add(field.getName());
		assertEquals(Arrays.asList("Assignee", "Reporter", "Role users", "Linked users", "Owner"), offered);
		save(linked, "EditUserCustomfieldAction");
		assertEquals(Collections.emptyList(), stored(linked, "linkedCustomfieldIds"));
	}

	@Test
	public void displayMode()
	{
		String form = host.action("EditMultiUserDisplayModeAction", params("fieldConfigId", String.valueOf(roleUsers.getIdAsLong()))).html;
		Matcher checked = Pattern.compile("value=\"(\\w+)\" checked").matcher(form);
		assertTrue(form, checked.find());
		save(roleUsers, "EditMultiUserDisplayModeAction", "userDisplayModeKey", checked.group(1), "hideAssigneeField", "true", "displayIfEmpty", "false");
		assertEquals("SHOW_USERS", stored(roleUsers, "displayMode"));
		EditMultiUserDisplayModeAction action = (EditMultiUserDisplayModeAction) save(roleUsers, "EditMultiUserDisplayModeAction",
				"userDisplayModeKey", "SHOW_ROLES", "hideAssigneeField", "true", "displayIfEmpty", "false");
		assertEquals("SHOW_ROLES", stored(roleUsers, "displayMode"));
		assertEquals(Boolean.TRUE, stored(roleUsers, "hideAssigneeField"));
		assertEquals(Boolean.FALSE, stored(roleUsers, "displayIfEmpty"));
		assertTrue(view(roleUsers, "EditMultiUserDisplayModeAction").startsWith("<ul><li>" + text("alkus.display.mode.SHOW_ROLES.description") + "</li><li>"
				+ text("alkus.hideAssigneeField.enabled") + "<br /></li><li>" + text("alkus.displayIfEmpty.disabled") + "<br /></li></ul>"));
		assertEquals(((UserDisplayModeAware) roleUsers.getCustomFieldType()).getUserDisplayModes(), action.getUserDisplayModes());
	}

	@Test
	public void issueIdentificationModes()
	{
		save(linked, "EditIssueIdentificationModesAction", "issueIdentificationModes", new String[] { "ITSELF", "LINK_TYPES" });
		assertEquals(Arrays.asList("ITSELF", "LINK_TYPES"), stored(linked, "issueIdentificationModes"));
		assertTrue(view(linked, "EditIssueIdentificationModesAction").startsWith("<ul><li>" + text("alkus.issue.identification.mode.enabled",
				text("alkus.issue.identification.mode.ITSELF.label"), text("alkus.issue.identification.mode.ITSELF.description")) + "</li><li>"));
		String off = "<em style=\"color:gray;\">" + text("alkus.issue.identification.mode.disabled", text("alkus.issue.identification.mode.ISSUE_FIELDS.label"));
		assertTrue(view(linked, "EditIssueCustomfieldAction").startsWith(off));
		assertFalse(view(linked, "EditLinkIssueTypeAction").startsWith("<em"));
		save(linked, "EditIssueIdentificationModesAction");
		assertEquals(Collections.emptyList(), stored(linked, "issueIdentificationModes"));
	}

	@Test
	public void issueFields()
	{
		EditIssueCustomfieldAction action = (EditIssueCustomfieldAction) save(linked, "EditIssueCustomfieldAction", "issueCustomfieldId",
				new String[] { text.getId(), multi.getId() });
		assertEquals(Arrays.asList(text.getId(), multi.getId()), stored(linked, "issueCustomfieldIds"));
		assertTrue(view(linked, "EditIssueCustomfieldAction").startsWith("<ul><li>Key</li><li>Multi</li></ul>"));
		assertTrue(action.getCustomFields().contains(text) && !action.getCustomFields().contains(select));
		save(linked, "EditIssueCustomfieldAction");
		assertEquals(Collections.emptyList(), stored(linked, "issueCustomfieldIds"));
	}

	@Test
	public void linkedIssueType()
	{
		save(linked, "EditLinkedIssueTypeAction", "linkedIssueTypeId", task.getId());
		assertEquals(task.getId(), stored(linked, "linkedIssueTypeId"));
		assertTrue(view(linked, "EditLinkedIssueTypeAction").startsWith("<ul><li>Task</li></ul>"));
	}

	@Test
	public void linkTypes()
	{
		String blocks = String.valueOf(host.linkType("Blocks", "blocks", "is blocked by").getId());
		String relates = String.valueOf(host.linkType("Relates", "relates to", "is related to").getId());
		save(linked, "EditLinkIssueTypeAction", "outwardLinkTypesSelected", blocks + ", " + relates, "inwardLinkTypesSelected", relates);
		assertEquals(Arrays.asList(blocks, relates), stored(linked, "OutwardLinkIssueTypes"));
		assertEquals(Arrays.asList(relates), stored(linked, "InwardLinkIssueTypes"));
		assertTrue(shown, shown.contains("value=\"" + blocks + "," + relates + "\"/>"));
		String html = view(linked, "EditLinkIssueTypeAction");
		assertTrue(html, html.matches("<ul><li>Outward links<ul[^>]*><li><b>blocks</b></li><li><b>relates to</b></li></ul></li>"
				+ "<li>Inward links<ul[^>]*><li><b>is related to</b></li></ul></li></ul>.*"));
	}
}

package com.garbelia.users.issue.customfields.impl;

import static org.junit.Assert.*;

import com.atlassian.jira.issue.customfields.CustomFieldType;
import com.atlassian.jira.issue.customfields.manager.GenericConfigManager;
import com.atlassian.jira.issue.customfields.option.LazyLoadedOption;
import com.atlassian.jira.issue.fields.CustomField;
import com.atlassian.jira.issue.index.indexers.FieldIndexer;
import com.garbelia.users.HostTestCase;
import com.garbelia.users.issue.customfields.config.bean.UserDisplayMode;

import java.util.Arrays;
import java.util.Collections;

import org.apache.lucene.document.Document;
import org.junit.Before;
import org.junit.Test;

import standin.JiraHost;

/** Users From Selected Role: the users of the roles chosen in the issue's role pickers. */
public class UsersFromSelectecRoleCFTypeTest extends HostTestCase
{
	private CustomField single, multi, field;
	private UsersFromSelectecRoleCFType type;
	/** The rule that hides Jira's own Assignee entry on the view issue page. */
	public static final String HIDE_ASSIGNEE = "<style>#assignee-val, dl:has(#assignee-val) { display: none; }</style>";

	@Before
	@SuppressWarnings({ "rawtypes", "unchecked" })
	public void setUpField()
	{
		host.setLicense();
		host.group("dev-group", bob);
		host.roleGroups(developers, demo, "dev-group");
		single = host.customField("Role", "SingleProjectRolePicker", "ProjectRoleSearcher");
		multi = host.customField("Roles", "MultiProjectRolePicker", "ProjectRoleSearcher");
		field = host.customField("Role users", "UsersFromSelectecRole", "UsersFromSelectecRoleSearcher");
		type = (UsersFromSelectecRoleCFType) field.getCustomFieldType();
		save("EditProjectRoleCustomfieldAction", field, "projectRoleCustomfieldId", new String[] { single.getId(), multi.getId() });
		((CustomFieldType) single.getCustomFieldType()).updateValue(single, demo1, developers);
		((CustomFieldType) multi.getCustomFieldType()).updateValue(multi, demo1, Arrays.asList(testers));
	}

	@Test
	public void usersOfTheChosenRolesAreShownAndIndexed()
	{
		assertEquals(Arrays.asList(alice, bob, carol), field.getValue(demo1));
		Document doc = new Document();
		for (Object indexer : type.getRelatedIndexers(field))
			((FieldIndexer) indexer).addIndex(doc, demo1);
		assertEquals(Arrays.asList("alice", "bob", "carol"), Arrays.asList(doc.getValues(field.getId())));
	}

	/** Role values of every form, in the role pickers and in the Jira fields offered as project role fields. */
	@Test
	@SuppressWarnings({ "rawtypes", "unchecked" })
	public void rolePickerValuesOfEveryFormAreRead()
	{
		CustomField text = host.customField("Role text", JiraHost.TEXT_FIELD, null);
		CustomField select = host.customField("Role select", JiraHost.SELECT, null);
		CustomField options = host.customField("Role options", JiraHost.MULTI_SELECT, null);
		for (Object[] form : new Object[][] { { single, developers }, { text, String.valueOf(developers.getId()) }, { text, "Developers" },
				{ select, new LazyLoadedOption("Developers") }, { multi, Arrays.asList(developers) }, { options, Arrays.asList("Developers") },
				{ options, Arrays.asList(new LazyLoadedOption(String.valueOf(developers.getId()))) } })
		{
			CustomField roleField = (CustomField) form[0];
			if (roleField == single || roleField == multi)
				((CustomFieldType) roleField.getCustomFieldType()).updateValue(roleField, demo1, form[1]);
			else
				host.value(demo1, roleField, form[1]);
			save("EditProjectRoleCustomfieldAction", field, "projectRoleCustomfieldId", roleField.getId());
			assertEquals(String.valueOf(form[1]), Arrays.asList(alice, bob), field.getValue(demo1));
		}
	}

	@Test
	@SuppressWarnings({ "rawtypes", "unchecked" })
	public void emptyHiddenOrUnlicensedGiveNoUsers()
	{
		((CustomFieldType) single.getCustomFieldType()).updateValue(single, demo1, null);
		((CustomFieldType) multi.getCustomFieldType()).updateValue(multi, demo1, Collections.emptyList());
		assertEquals(Collections.emptyList(), field.getValue(demo1));
		save("EditMultiUserDisplayModeAction", field, "userDisplayModeKey", "SHOW_USERS", "displayIfEmpty", "false");
		assertNull(field.getValue(demo1));

		((CustomFieldType) single.getCustomFieldType()).updateValue(single, demo1, developers);
		host.removeLicense();
		assertEquals(Collections.emptyList(), field.getValue(demo1));
		host.setLicense();
		host.hideField(field.getId());
		assertEquals(Collections.emptyList(), field.getValue(demo1));
	}

	@Test
	public void settingsAndDisplayModes()
	{
		assertEquals(Collections.singleton("dev-group"), type.getGroupNamesFromRole(field, demo1));
		assertNull(type.getUserDisplayMode(field, demo1));
		String users = host.renderField(field, demo1, "view");
		assertTrue(users, users.contains("Alice Martin</span>, <span title=\"bob\">Bob Stone") && !users.contains(HIDE_ASSIGNEE));

		save("EditMultiUserDisplayModeAction", field, "userDisplayModeKey", "SHOW_GROUPS", "hideAssigneeField", "true", "displayIfEmpty", "false");
		assertEquals(UserDisplayMode.SHOW_GROUPS, type.getUserDisplayMode(field, demo1));
		assertEquals(Boolean.TRUE, type.getHideAssigneeField(field, demo1));
		assertEquals(Boolean.FALSE, type.getDisplayIfEmpty(field, demo1));
		assertEquals(HIDE_ASSIGNEE + "<div class=\"groups\">dev-group</div>", host.renderField(field, demo1, "view").trim());

		save("EditMultiUserDisplayModeAction", field, "userDisplayModeKey", "SHOW_BOTH");
		String both = host.renderField(field, demo1, "view");
		assertTrue(both, both.contains("Developers") && both.contains("Testers") && both.contains("Carol White"));

		// old data: SHOW_ROLE and the old setting names
		GenericConfigManager store = host.getComponent(GenericConfigManager.class);
		String config = String.valueOf(field.getIdAsLong());
		store.update("displayMode", config, "SHOW_ROLE");
		store.remove("hideAssigneeField", config);
		store.remove("displayIfEmpty", config);
		store.create("hideUserFields", config, Boolean.FALSE);
		store.create("displayIfEmppty", config, Boolean.TRUE);
		assertEquals(UserDisplayMode.SHOW_ROLES, type.getUserDisplayMode(field, demo1));
		assertEquals(Boolean.FALSE, type.getHideAssigneeField(field, demo1));
		assertEquals(Boolean.FALSE, store.retrieve("hideUserFields", config));
		assertEquals(Boolean.TRUE, type.getDisplayIfEmpty(field, demo1));
		String roles = host.renderField(field, demo1, "view");
		assertTrue(roles, roles.contains("Developers") && !roles.contains("Alice") && !roles.contains(HIDE_ASSIGNEE));
	}
}

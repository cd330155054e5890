package com.garbelia.users.issue.customfields.impl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.atlassian.jira.issue.Issue;
import com.atlassian.jira.issue.fields.CustomField;
import com.garbelia.users.HostTestCase;

import java.util.Arrays;
import java.util.Collections;

import org.junit.Before;
import org.junit.Test;

import standin.Content.HostIssue;
import standin.Content.LinkType;
import standin.JiraHost;

/**
 * The Users From Linked Issue field, configured through its own actions, on DEMO-1 (reporter alice,
 * assignee bob, Owner carol), DEMO-2 (a Task, Owner dave) blocked by DEMO-1, DEMO-3 a sub-task of DEMO-1.
 */
public class UsersFromIssueCustomFieldCFTypeTest extends HostTestCase
{
	private CustomField field, owner, related;
	private HostIssue demo2, demo3;
	private LinkType blocks;

	@Before
	public void setUpLinks()
	{
		owner = host.customField("Owner", JiraHost.USER_PICKER, null);
		related = host.customField("Related", JiraHost.TEXT_FIELD, null);
		field = host.customField("Linked users", "UsersFromLinkedIssue", null);
		host.reporter(demo1, alice);
		host.assignee(demo1, bob);
		host.value(demo1, owner, carol);
		demo2 = host.issue(demo, task, "Second issue");
		host.value(demo2, owner, dave);
		blocks = host.linkType("Blocks", "blocks", "is blocked by");
		host.link(blocks, demo1, demo2, null);
		demo3 = host.issue(demo, host.issueType("Sub-task"), "A sub-task");
		host.parent(demo3, demo1);
		host.value(demo3, related, "DEMO-2");
		save("EditUserCustomfieldAction", field, "userCustomfieldId", new String[] { owner.getId(), "assignee", "reporter" });
		host.setLicense();
	}

	/** The field's value on the issue once these identification modes are saved. */
	private Object users(Issue _issue, String... _modes)
	{
		save("EditIssueIdentificationModesAction", field, "issueIdentificationModes", _modes);
		return field.getValue(_issue);
	}

	@Test
	public void showsTheUsersOfTheIssueAndItsBlockedIssuesOnceSorted()
	{
		host.assignee(demo2, bob);
		save("EditLinkIssueTypeAction", field, "outwardLinkTypesSelected", String.valueOf(blocks.getId()));
		save("EditIssueIdentificationModesAction", field, "issueIdentificationModes", new String[] { "ITSELF", "LINK_TYPES" });
		assertEquals("Alice Martin, Bob Stone, Carol White, Dave Brown", host.renderField(field, demo1, "view").replaceAll("<[^>]+>", "").trim());
		save("EditMultiUserDisplayModeAction", field, "userDisplayModeKey", "SHOW_USERS", "hideAssigneeField", "true");
		assertTrue(host.renderField(field, demo1, "view").startsWith(UsersFromSelectecRoleCFTypeTest.HIDE_ASSIGNEE));
	}

	@Test
	public void itselfReadsTheIssuesOwnUserFieldsButNotTheFieldItself()
	{
		save("EditUserCustomfieldAction", field, "userCustomfieldId", new String[] { owner.getId(), "assignee", "reporter", field.getId(), "customfield_99999" });
		assertEquals(Arrays.asList(alice, bob, carol), users(demo1, "ITSELF")); // a deleted field gives no user
	}

	@Test
	public void linkTypesFollowTheChosenDirection()
	{
		save("EditLinkIssueTypeAction", field, "outwardLinkTypesSelected", String.valueOf(blocks.getId()));
		assertEquals(Arrays.asList(dave), users(demo1, "LINK_TYPES"));
		assertEquals(Collections.emptyList(), users(demo2, "LINK_TYPES"));
		save("EditLinkIssueTypeAction", field, "inwardLinkTypesSelected", String.valueOf(blocks.getId()));
		assertEquals(Arrays.asList(alice, bob, carol), users(demo2, "LINK_TYPES"));
	}

	@Test
	public void linkedIssueTypesTakeLinkedIssuesOfTheTypeAndASubTasksParent()
	{
		save("EditLinkedIssueTypeAction", field, "linkedIssueTypeId", task.getId());
		assertEquals(Arrays.asList(dave), users(demo1, "LINKED_ISSUE_TYPES"));
		assertEquals(Arrays.asList(alice, bob, carol), users(demo3, "LINKED_ISSUE_TYPES"));
		save("EditLinkedIssueTypeAction", field, "linkedIssueTypeId", host.issueType("Bug").getId());
		assertEquals(Collections.emptyList(), users(demo3, "LINKED_ISSUE_TYPES")); // the parent is a Task
	}

	@Test
	public void issueFieldsReadKeysAndIdsAndSkipUnknownKeys()
	{
		save("EditIssueCustomfieldAction", field, "issueCustomfieldId", related.getId());
		assertEquals(Arrays.asList(dave), users(demo3, "ISSUE_FIELDS"));
		host.value(demo3, related, "[DEMO-2, " + demo1.getId() + "]");
		assertEquals(Arrays.asList(alice, bob, carol, dave), users(demo3, "ISSUE_FIELDS"));
		host.value(demo3, related, Arrays.asList("DEMO-9", String.valueOf(demo2.getId())));
		assertEquals(Arrays.asList(dave), users(demo3, "ISSUE_FIELDS"));
	}

	@Test
	public void noUserGivesAnEmptyListOrNullAndNoLicenceGivesNone()
	{
		assertEquals(Collections.emptyList(), users(demo1));
		save("EditMultiUserDisplayModeAction", field, "userDisplayModeKey", "SHOW_USERS", "displayIfEmpty", "false");
		assertNull(users(demo1));
		host.removeLicense();
		assertEquals(Collections.emptyList(), users(demo1, "ITSELF"));
	}

	@Test
	public void roleNamesComeFromTheProjectRoleFieldsAndLeaveTheUserFields()
	{
		((UsersFromIssueCustomFieldCFType) field.getCustomFieldType()).getRoleNames(field, demo1);
		assertEquals(Arrays.asList(alice, bob, carol), users(demo1, "ITSELF"));
		CustomField role = host.customField("Role", "SingleProjectRolePicker", null);
		((SingleProjectRolePickerCFType) role.getCustomFieldType()).updateValue(role, demo1, developers);
		save("EditProjectRoleCustomfieldAction", field, "projectRoleCustomfieldId", role.getId());
		assertEquals("Developers,", ((UsersFromIssueCustomFieldCFType) field.getCustomFieldType()).getRoleNames(field, demo1));
	}
}

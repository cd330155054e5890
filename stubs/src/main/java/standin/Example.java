// Stand-in for Jira: the start; a small Jira content, the plug-in loaded from its descriptor, one short flow.
package standin;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import com.atlassian.jira.issue.customfields.CustomFieldType;
import com.atlassian.jira.issue.fields.CustomField;
import com.atlassian.jira.issue.fields.config.FieldConfig;
import com.atlassian.jira.issue.fields.config.FieldConfigItemType;
import com.atlassian.jira.web.action.JiraWebActionSupport;

import standin.Content.Constant;
import standin.Content.HostCustomField;
import standin.Content.HostIssue;
import standin.Content.HostProject;
import standin.Content.Role;
import standin.Content.User;

/** Runs without a licence, as the plug-in starts in Jira: the values behind the licence check are withheld. */
public class Example
{
	@SuppressWarnings({ "rawtypes", "unchecked" })
	public static void main(String[] args)
	{
		JiraHost host = new JiraHost().loadPlugin();
		System.out.println("Loaded " + host.plugin().getPluginKey() + ": " + host.plugin().summary());

		User alice = host.user("alice", "Alice Martin");
		User bob = host.user("bob", "Bob Stone");
		User carol = host.user("carol", "Carol White");
		HostProject demo = host.project("DEMO", "Demo project");
		Role developers = host.role("Developers", "Dev team");
		Role testers = host.role("Testers", "QA");
		host.role("Administrators", "Project administrators");
		host.roleUsers(developers, demo, alice, bob);
		host.roleUsers(testers, demo, carol);
		Constant task = host.issueType("Task");
		HostIssue first = host.issue(demo, task, "Secure the release");
		HostIssue second = host.issue(demo, task, "Review the roles");
		host.reporter(first, alice);
		host.assignee(first, bob);
		host.login(alice);

		CustomField rolePicker = host.customField("Responsible role", "SingleProjectRolePicker", "ProjectRoleSearcher");
		CustomField rolesPicker = host.customField("Reviewing roles", "MultiProjectRolePicker", "ProjectRoleSearcher");
		CustomField roleUsers = host.customField("Role users", "UsersFromSelectecRole", "UsersFromSelectecRoleSearcher");
		host.customField("Linked users", "UsersFromLinkedIssue", null);
		host.customField("Assignable user", "UserPermissionsPicker", null);

		// Values chosen on the issues, stored as Jira stores them
		((CustomFieldType) rolePicker.getCustomFieldType()).updateValue(rolePicker, first, developers);
		((CustomFieldType) rolesPicker.getCustomFieldType()).updateValue(rolesPicker, first, Arrays.asList(testers));
		((CustomFieldType) rolePicker.getCustomFieldType()).updateValue(rolePicker, second, testers);
		System.out.println(first.getKey() + " stores in '" + rolePicker.getName() + "': " + host.storedValues(rolePicker, first)
				+ " (role id of " + developers.getName() + ")");

		// The administrator configures "Role users" with the two role pickers (its configuration action)
		Map<String, Object> parameters = new HashMap<String, Object>();
		parameters.put("fieldConfigId", String.valueOf(roleUsers.getIdAsLong()));
		parameters.put("projectRoleCustomfieldId", new String[] { rolePicker.getId(), rolesPicker.getId() });
		parameters.put("Save", host.getI18nHelper().getText("common.words.save"));
		ActionRun run = host.action("EditProjectRoleCustomfieldAction", parameters);
		System.out.println("EditProjectRoleCustomfieldAction: " + run.result + ", redirects to "
				+ ((JiraWebActionSupport) run.action).getRedirectUrl());

		// What the plug-in computes: its configuration screen, values and views (withheld without a licence)
		FieldConfig config = ((HostCustomField) roleUsers).config;
		for (FieldConfigItemType item : (List<FieldConfigItemType>) roleUsers.getCustomFieldType().getConfigurationItemTypes())
			System.out.println("Configuration '" + item.getDisplayName() + "': " + item.getViewHtml(config, null));
		Map<String, Object> edit = rolePicker.getCustomFieldType().getVelocityParameters(first, rolePicker, null);
		System.out.println("'" + rolePicker.getName() + "' edit parameters: isLicenseValid=" + edit.get("isLicenseValid"));
		System.out.println("'" + rolePicker.getName() + "' of " + first.getKey() + ": " + rolePicker.getValue(first));
		System.out.println("'" + roleUsers.getName() + "' of " + first.getKey() + ": " + roleUsers.getValue(first));
		System.out.println("View of '" + roleUsers.getName() + "' on " + first.getKey() + ": "
				+ host.renderField(roleUsers, first, "view").trim());
	}
}

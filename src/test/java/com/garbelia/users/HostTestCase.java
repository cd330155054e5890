package com.garbelia.users;

import com.atlassian.jira.issue.fields.CustomField;
import com.garbelia.jira.issuelink.IssueLinkHelperFactory;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.Map;

import org.junit.Before;

import standin.ActionRun;
import standin.Content.Constant;
import standin.Content.HostIssue;
import standin.Content.HostProject;
import standin.Content.Role;
import standin.Content.User;
import standin.JiraHost;

/**
 * The Jira content the tests share: the stand-in host with the plug-in loaded from its descriptor,
 * project DEMO where Developers holds alice and bob, Testers holds carol, Administrators nobody,
 * and issue DEMO-1 (a Task). No licence is set here: each test sets its own.
 */
public abstract class HostTestCase
{
	protected JiraHost host;
	protected User alice, bob, carol, dave;
	protected HostProject demo;
	protected Role developers, testers, administrators;
	protected Constant task;
	protected HostIssue demo1;

	@Before
	public void setUpHost() throws Exception
	{
		// Jira loads the plug-in afresh: no link helper cached from an earlier host
		Field cachedLinkHelper = IssueLinkHelperFactory.class.getDeclaredField("issueLinkHelper");
		cachedLinkHelper.setAccessible(true);
		cachedLinkHelper.set(null, null);
		host = new JiraHost().loadPlugin();
		alice = host.user("alice", "Alice Martin");
		bob = host.user("bob", "Bob Stone");
		carol = host.user("carol", "Carol White");
		dave = host.user("dave", "Dave Brown");
		demo = host.project("DEMO", "Demo project");
		developers = host.role("Developers", "Dev team");
		testers = host.role("Testers", "QA");
		administrators = host.role("Administrators", null);
		host.roleUsers(developers, demo, alice, bob);
		host.roleUsers(testers, demo, carol);
		task = host.issueType("Task");
		demo1 = host.issue(demo, task, "First issue");
		host.login(alice);
	}

	/**
	 * @return the request parameters given as key, value pairs
	 */
	protected static Map<String, Object> params(Object... _keyValues)
	{
		Map<String, Object> parameters = new HashMap<String, Object>();
		for (int i = 0; i < _keyValues.length; i += 2)
			parameters.put((String) _keyValues[i], _keyValues[i + 1]);
		return parameters;
	}

	/**
	 * Runs a configuration action on the field's configuration, saving the given parameters.
	 */
	protected ActionRun save(String _alias, CustomField _field, Object... _keyValues)
	{
		Map<String, Object> parameters = params(_keyValues);
		parameters.put("fieldConfigId", String.valueOf(_field.getIdAsLong()));
		parameters.put("Save", host.getI18nHelper().getText("common.words.save"));
		return host.action(_alias, parameters);
	}
}

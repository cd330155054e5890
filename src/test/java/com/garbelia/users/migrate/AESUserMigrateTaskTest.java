package com.garbelia.users.migrate;

import static org.junit.Assert.*;

import com.atlassian.jira.component.ComponentAccessor;
import com.atlassian.jira.issue.fields.CustomField;
import com.garbelia.users.HostTestCase;

import org.junit.Test;
import org.ofbiz.core.entity.GenericValue;

import standin.JiraHost;

/** The upgrade task moves the old AES fields to this plug-in's keys. */
public class AESUserMigrateTaskTest extends HostTestCase
{
	@Test
	public void oldAesFieldsGetThisPluginsKeysOnce() throws Exception
	{
		String aes = "com.alstom.jira.aes.jira-plugin-aes-security:", key = host.plugin().getPluginKey() + ":";
		String[] types = { "MultiProjectRolePicker", "SingleProjectRolePicker", "UsersFromLinkedIssue", "UsersFromSelectecRole" };
		Long[] ids = new Long[4];
		for (int i = 0; i < 4; i++)
			ids[i] = host.customField(types[i], aes + types[i], aes + types[i] + "Searcher").getIdAsLong();
		GenericValue text = host.customFieldRecord(host.customField("Text", JiraHost.TEXT_FIELD, "textsearcher:x").getIdAsLong());
		for (int run = 0; run < 2; run++)
		{
			host.upgradeTasks().get(0).doUpgrade();
			for (int i = 0; i < 4; i++)
			{
				CustomField field = ComponentAccessor.getCustomFieldManager().getCustomFieldObject(ids[i]);
				assertEquals(key + types[i], host.customFieldRecord(ids[i]).getString("customfieldtypekey"));
				assertSame(host.fieldType(types[i]), field.getCustomFieldType());
				assertEquals((i == 3 ? key : aes) + types[i] + "Searcher", host.customFieldRecord(ids[i]).getString("customfieldsearcherkey"));
			}
			assertEquals(JiraHost.TEXT_FIELD, text.getString("customfieldtypekey"));
			assertEquals("textsearcher:x", text.getString("customfieldsearcherkey"));
		}
	}
}

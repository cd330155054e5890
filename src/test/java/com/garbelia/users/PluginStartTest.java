package com.garbelia.users;

import static org.junit.Assert.*;

import com.atlassian.jira.issue.fields.CustomField;
import com.garbelia.users.product.ProductImpl;

import java.util.Collections;

import org.junit.Test;

/** The plug-in starts from its descriptor. */
public class PluginStartTest extends HostTestCase
{
	@Test
	public void everyComponentModuleAndResourceIsCreated()
	{
		String key = host.plugin().getPluginKey() + ":";
		assertEquals(17, host.plugin().components(Object.class).size());
		assertNotNull(ProductImpl.getInstance());
		assertEquals(1, host.upgradeTasks().size());
		for (String type : "SingleProjectRolePicker MultiProjectRolePicker UsersFromSelectecRole UsersFromLinkedIssue UserPermissionsPicker".split(" "))
			assertEquals(key + type, host.fieldType(type).getKey());
		assertNotNull(host.searcher("ProjectRoleSearcher"));
		assertNotNull(host.searcher("UsersFromSelectecRoleSearcher"));
		CustomField field = host.customField("F", "UsersFromLinkedIssue", null);
		for (String action : ("RegExpPatternOnName RegExpPatternOnDescription IssueIdentificationModes IssueCustomfield LinkedIssueType"
				+ " LinkIssueType MultiUserDisplayMode ProjectRoleCustomfield UserCustomfield PermissionSettingsUser").split(" "))
			assertNotNull(host.action("Edit" + action + "Action", params("fieldConfigId", field.getIdAsLong())).html);
		for (String location : host.plugin().templateLocations())
			host.render(location, Collections.<String, Object>emptyMap());
		assertEquals("Single Project Role Picker", host.getI18nHelper().getText("alkus.customfield.type.singleprojectrolepicker.name"));
	}
}

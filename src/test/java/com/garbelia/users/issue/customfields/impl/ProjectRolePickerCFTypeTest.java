package com.garbelia.users.issue.customfields.impl;

import static org.junit.Assert.*;

import com.atlassian.jira.component.ComponentAccessor;
import com.atlassian.jira.issue.fields.CustomField;
import com.atlassian.jira.issue.fields.config.FieldConfig;
import com.atlassian.jira.issue.fields.config.manager.FieldConfigManager;
import com.atlassian.jira.issue.index.indexers.FieldIndexer;
import com.atlassian.jira.util.SimpleErrorCollection;
import com.garbelia.users.HostTestCase;
import com.garbelia.users.issue.customfields.filters.ProjectRoleFilter;

import java.util.Arrays;
import java.util.Collections;
import java.util.Map;

import org.apache.lucene.document.Document;
import org.junit.Test;

import standin.Content;

/** The Single and Multi Project Role Pickers: choices, validation, stored values and the index. */
public class ProjectRolePickerCFTypeTest extends HostTestCase
{
	private FieldConfig config(CustomField _field)
	{
		return ComponentAccessor.getComponent(FieldConfigManager.class).getFieldConfig(_field.getIdAsLong());
	}

	@Test
	public void singlePickerOffersValidatesAndStoresOneRole()
	{
		host.setLicense();
		CustomField field = host.customField("Role", "SingleProjectRolePicker", "ProjectRoleSearcher");
		SingleProjectRolePickerCFType type = (SingleProjectRolePickerCFType) field.getCustomFieldType();
		save("EditRegExpPatternOnNameAction", field, "regExpPattern", "Dev.*");
		Map<String, Object> edit = type.getVelocityParameters(demo1, field, null);
		assertEquals(true, edit.get("isLicenseValid"));
		assertEquals(Arrays.asList(developers), ((ProjectRoleFilter) edit.get("projectRoleFilter")).getProjectRoles());
		String html = host.renderField(field, demo1, "edit");
		assertTrue(html, html.contains("<option value=\"" + developers.getId() + "\">Developers</option>"));
		assertFalse(html, html.contains("Testers"));

		SimpleErrorCollection errors = new SimpleErrorCollection();
		for (String value : new String[] { "", "-1", "Developers", "Ghost" })
			type.validateFromParams(Content.params(value), errors, config(field));
		assertEquals(Collections.singleton(field.getId()), errors.getErrors().keySet());
		assertTrue(errors.getErrors().get(field.getId()).contains("Ghost"));

		assertSame(testers, type.getValueFromCustomFieldParams(Content.params(String.valueOf(testers.getId()))));
		type.updateValue(field, demo1, type.getValueFromCustomFieldParams(Content.params("Developers")));
		assertEquals(Arrays.asList(String.valueOf(developers.getId())), host.storedValues(field, demo1));
		assertSame(developers, field.getValue(demo1));
		host.removeLicense();
		assertNull(field.getValue(demo1));
		assertNull(type.getValueFromCustomFieldParams(Content.params("Developers")));
	}

	@Test
	public void multiPickerReadsValidatesStoresAndIndexesRoles()
	{
		host.setLicense();
		CustomField field = host.customField("Roles", "MultiProjectRolePicker", "ProjectRoleSearcher");
		MultiProjectRolePickerCFType type = (MultiProjectRolePickerCFType) field.getCustomFieldType();
		assertEquals(Arrays.asList(developers, testers), type.getValueFromCustomFieldParams(Content.params("Testers, Developers")));

		SimpleErrorCollection errors = new SimpleErrorCollection();
		type.validateFromParams(Content.params("Developers, Ghost, Nobody"), errors, config(field));
		assertEquals("Could not find the project roles: Ghost, Nobody", errors.getErrors().get(field.getId()));

		host.role("Sales, Ops", null);
		assertEquals(Arrays.asList("Ghost", "Developers", "Sales, Ops"),
				type.getStringValueFromCustomFieldParams(Content.params("Sales\\, Ops, Ghost, Developers")));

		type.updateValue(field, demo1, Arrays.asList(testers, developers));
		assertEquals(Arrays.asList(developers, testers), field.getValue(demo1));
		String html = host.renderField(field, demo1, "edit");
		assertTrue(html, html.contains("<option value=\"" + testers.getId() + "\" selected=\"selected\">Testers</option>"));
		assertTrue(html, html.contains("<option value=\"" + developers.getId() + "\" selected=\"selected\">Developers</option>"));
		Document doc = new Document();
		for (FieldIndexer indexer : type.getRelatedIndexers(field))
			indexer.addIndex(doc, demo1);
		assertEquals(Arrays.asList(String.valueOf(developers.getId()), String.valueOf(testers.getId())),
				Arrays.asList(doc.getValues(field.getId())));

		host.removeLicense();
		assertEquals(Collections.emptyList(), type.getValueFromCustomFieldParams(Content.params("Developers")));
	}
}

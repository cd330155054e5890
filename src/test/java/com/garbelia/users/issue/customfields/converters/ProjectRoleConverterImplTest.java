package com.garbelia.users.issue.customfields.converters;

import static org.junit.Assert.*;

import com.atlassian.jira.component.ComponentAccessor;
import com.atlassian.jira.issue.customfields.impl.FieldValidationException;
import com.garbelia.users.HostTestCase;

import org.junit.Test;

/** The project role converter: a role by id or name, none for a blank string, an error for an unknown one. */
public class ProjectRoleConverterImplTest extends HostTestCase
{
	@Test
	public void rolesAreFoundByIdOrNameAndUnknownOnesAreRefused()
	{
		ProjectRoleConverter converter = ComponentAccessor.getOSGiComponentInstanceOfType(ProjectRoleConverter.class);
		assertEquals(String.valueOf(testers.getId()), converter.getString(testers));
		assertEquals("", converter.getString(null));
		assertSame(testers, converter.getProjectRole(String.valueOf(testers.getId())));
		assertSame(testers, converter.getProjectRole("Testers"));
		assertNull(converter.getProjectRole(" "));
		for (String unknown : new String[] { "Ghost", "999" })
			try
			{
				converter.getProjectRole(unknown);
				fail(unknown);
			}
			catch (FieldValidationException e)
			{
				assertTrue(e.getMessage(), e.getMessage().contains("'" + unknown + "'"));
			}
	}
}

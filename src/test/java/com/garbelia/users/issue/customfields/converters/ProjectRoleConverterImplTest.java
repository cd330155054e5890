package com.garbelia.users.issue.customfields.converters;

import static org.junit.Assert.*;

import com.atlassian.jira.component.ComponentAccessor;
import com.atlassian.jira.issue.customfields.impl.FieldValidationException;
import com.garbelia.users.HostTestCase;

import org.junit.Test;

/** The project role converter's edges the pickers' tests leave: no role, a blank string, an unknown id. */
public class ProjectRoleConverterImplTest extends HostTestCase
{
	@Test
	public void noRoleBlankAndUnknownIdAreHandled()
	{
		ProjectRoleConverter converter = ComponentAccessor.getOSGiComponentInstanceOfType(ProjectRoleConverter.class);
		assertEquals("", converter.getString(null));
		assertNull(converter.getProjectRole(" "));
		try
		{
			converter.getProjectRole("999");
			fail("999");
		}
		catch (FieldValidationException e)
		{
			assertTrue(e.getMessage(), e.getMessage().contains("'999'"));
		}
	}
}

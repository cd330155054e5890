/*
 * Splits a comma-separated string into trimmed role strings, keeping a backslash-escaped comma
 * inside one value, for use with the single-role lookup inherited from ProjectRoleConverterImpl.
 */
package com.garbelia.users.issue.customfields.converters;

import com.atlassian.jira.security.roles.ProjectRoleManager;

import java.util.ArrayList;
import java.util.Collection;

import org.apache.commons.lang.StringUtils;

public class MultiProjectRoleConverterImpl extends ProjectRoleConverterImpl implements MultiProjectRoleConverter {

	private static final String COMMA_REPLACEMENT = "&#44;";

	public MultiProjectRoleConverterImpl(ProjectRoleManager projectRoleManager) {
		super(projectRoleManager);
	}

	public Collection<String> extractProjectRoleStringsFromString(String _string) {
		Collection<String> valuesToAdd = null;
		// split the comma separated values
		String projectRolesStrings[] = StringUtils.split(StringUtils.replace(_string, "\\,", COMMA_REPLACEMENT), ",");
		// StringUtils.split returns null only for null input, so null gives null while an empty
		// string gives an empty list; runs of commas yield no empty entries.
		if (projectRolesStrings != null) {
			valuesToAdd = new ArrayList<String>();
			for (String projectRoleString : projectRolesStrings) {
				// For example "a\,b, c" becomes "a&#44;b, c", splits to "a&#44;b" and " c", then
				// yields "a,b" and "c".
				valuesToAdd.add(StringUtils.replace(projectRoleString, COMMA_REPLACEMENT, ",").trim());
			}
		}
		return valuesToAdd;
	}
}

package com.garbelia.users.issue.index.indexers.impl;

import com.garbelia.users.issue.customfields.converters.MultiProjectRoleConverter;
import com.atlassian.jira.issue.fields.CustomField;
import com.atlassian.jira.security.roles.ProjectRole;
import com.atlassian.jira.web.FieldVisibilityManager;

/**
 * Indexes the ids of the project roles held by a multi project role picker field, as its converter
 * writes them.
 */
public class MultiProjectRoleCustomFieldIndexer extends ProjectRoleCustomFieldIndexer {

	private final MultiProjectRoleConverter multiProjectRoleConverter;

	public MultiProjectRoleCustomFieldIndexer(final FieldVisibilityManager _fieldVisibilityManager, final CustomField _customField,
			final MultiProjectRoleConverter _multiProjectRoleConverter) {
		super(_fieldVisibilityManager, _customField);
		multiProjectRoleConverter	= _multiProjectRoleConverter;
	}

	@Override
	protected String getIndexValue(ProjectRole _projectRole) {
		return multiProjectRoleConverter.getString(_projectRole);
	}

}

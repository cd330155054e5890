// Stand-in for Jira's API: the field type of a text field (only its class is used here).
package com.atlassian.jira.issue.customfields.impl;

import com.atlassian.jira.issue.customfields.manager.GenericConfigManager;
import com.atlassian.jira.issue.customfields.persistence.CustomFieldValuePersister;

public abstract class GenericTextCFType extends AbstractSingleFieldType<String>
{
	protected GenericTextCFType( CustomFieldValuePersister _customFieldValuePersister, GenericConfigManager _genericConfigManager )
	{
		super( _customFieldValuePersister, _genericConfigManager );
	}
}

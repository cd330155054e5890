// Stand-in for Jira's API: the field type of a single select field (only its class is used here).
package com.atlassian.jira.issue.customfields.impl;

import com.atlassian.jira.issue.customfields.manager.GenericConfigManager;
import com.atlassian.jira.issue.customfields.option.Option;
import com.atlassian.jira.issue.customfields.persistence.CustomFieldValuePersister;

public abstract class SelectCFType extends AbstractSingleFieldType<Option>
{
	protected SelectCFType( CustomFieldValuePersister _customFieldValuePersister, GenericConfigManager _genericConfigManager )
	{
		super( _customFieldValuePersister, _genericConfigManager );
	}
}

// Stand-in for Jira's API: the field type of a multi select field (only its class is used here).
package com.atlassian.jira.issue.customfields.impl;

import com.atlassian.jira.issue.customfields.manager.GenericConfigManager;
import com.atlassian.jira.issue.customfields.option.Option;
import com.atlassian.jira.issue.customfields.persistence.CustomFieldValuePersister;

public abstract class MultiSelectCFType extends AbstractMultiCFType<Option>
{
	protected MultiSelectCFType( CustomFieldValuePersister _customFieldValuePersister, GenericConfigManager _genericConfigManager )
	{
		super( _customFieldValuePersister, _genericConfigManager );
	}
}

package com.garbelia.jira.issue.index.indexers.impl;

import com.atlassian.jira.issue.customfields.converters.MultiUserConverter;
import com.atlassian.jira.issue.fields.CustomField;
import com.atlassian.jira.issue.index.indexers.FieldIndexer;
import com.atlassian.jira.web.FieldVisibilityManager;
import com.google.common.collect.Lists;

import java.util.List;

public class CustomFieldIndexerProvider {

	/**
	 * Get the indexer related to a custom field.
	 */
	public static List<FieldIndexer>	getRelatedIndexers(final FieldVisibilityManager _fieldVisibilityManager, final CustomField customField, final MultiUserConverter _multiUserConverter) {
		
		return Lists.<FieldIndexer>newArrayList(
				new MultiUserCustomFieldIndexer(_fieldVisibilityManager, customField, _multiUserConverter)
				);
		
	}
	
}

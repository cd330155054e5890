package com.garbelia.jira.issue.customfields.migrate;

/**
 * Maps the searcher of a migrated custom field to its new searcher.
 */
public interface CustomFieldSearcherMapper
{
	/**
	 * @param _customFieldTypeSearcher
	 *            the complete key of the field's searcher
	 * @return the complete key of the new searcher, or null when the searcher is kept
	 */
	String getMappedCustomFieldSearcher(String _customFieldTypeSearcher);
}

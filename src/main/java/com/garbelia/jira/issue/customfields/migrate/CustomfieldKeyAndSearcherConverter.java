package com.garbelia.jira.issue.customfields.migrate;

import com.atlassian.jira.ofbiz.OfBizDelegator;

import fr.garbelia.logger.Logger;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

import org.ofbiz.core.entity.GenericValue;

/**
 * Moves the custom fields of one type to another type, in Jira's stored custom field records.
 * <p>
 * Jira builds its custom fields from these records: refresh the custom field manager afterwards.
 */
public class CustomfieldKeyAndSearcherConverter
{
	private static final Logger log = Logger.getLogger(CustomfieldKeyAndSearcherConverter.class);

	/** The entity of the custom field records. */
	public static final String CUSTOM_FIELD_ENTITY = "CustomField";
	/** The record's id. */
	public static final String ID = "id";
	/** The complete key of the record's field type. */
	public static final String CUSTOM_FIELD_TYPE_KEY = "customfieldtypekey";
	/** The complete key of the record's searcher. */
	public static final String CUSTOM_FIELD_SEARCHER_KEY = "customfieldsearcherkey";

	/** Jira's entity store. */
	private final OfBizDelegator ofBizDelegator;

	/**
	 * @param _ofBizDelegator
	 *            Jira's entity store
	 */
	public CustomfieldKeyAndSearcherConverter(OfBizDelegator _ofBizDelegator)
	{
		this.ofBizDelegator = _ofBizDelegator;
	}

	/**
	 * Gives the custom fields of the old type the new type, and their searchers the mapped
	 * searchers (a searcher the mapper does not map is kept).
	 * 
	 * @param _oldCustomFieldKey
	 *            the complete key of the old field type
	 * @param _newCustomFieldKey
	 *            the complete key of the new field type
	 * @param _customFieldSearcherMapper
	 *            the mapper of the searchers
	 * @return the ids of the updated custom fields
	 */
	public Collection<Long> updateCustomFields(String _oldCustomFieldKey, String _newCustomFieldKey, CustomFieldSearcherMapper _customFieldSearcherMapper)
	{
		final List<Long> customFieldIds = new ArrayList<Long>();
		final List<GenericValue> customFields = ofBizDelegator.findByAnd(CUSTOM_FIELD_ENTITY,
				Collections.singletonMap(CUSTOM_FIELD_TYPE_KEY, _oldCustomFieldKey));
		for (GenericValue customField : customFields)
		{
			customField.set(CUSTOM_FIELD_TYPE_KEY, _newCustomFieldKey);
			final String mappedSearcherKey = _customFieldSearcherMapper.getMappedCustomFieldSearcher(customField.getString(CUSTOM_FIELD_SEARCHER_KEY));
			if (mappedSearcherKey != null)
				customField.set(CUSTOM_FIELD_SEARCHER_KEY, mappedSearcherKey);
			ofBizDelegator.store(customField);
			customFieldIds.add(customField.getLong(ID));
			log.info("Custom field " + customField.getLong(ID) + " moved from '" + _oldCustomFieldKey + "' to '" + _newCustomFieldKey + "'");
		}
		return customFieldIds;
	}
}

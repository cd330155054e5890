package com.garbelia.commons.jira.customfields.config.helper;

import com.atlassian.jira.issue.customfields.manager.GenericConfigManager;
import com.atlassian.jira.issue.fields.config.FieldConfig;

/**
 * Keeps the settings of a field configuration in Jira's generic configuration store.
 * <p>
 * A setting is stored under the data type of its name (e.g. "regExpOnName") and the key of the
 * field configuration's id. Values (String, Boolean, lists of String) are read back as stored.
 */
public class ConfigItemHelper
{
	/** Jira's generic configuration store. */
	private final GenericConfigManager genericConfigManager;

	/**
	 * @param _genericConfigManager
	 *            Jira's generic configuration store
	 */
	public ConfigItemHelper(GenericConfigManager _genericConfigManager)
	{
		this.genericConfigManager = _genericConfigManager;
	}

	/**
	 * Reads a setting of a field configuration.
	 * 
	 * @param _fieldConfig
	 *            the field configuration
	 * @param _key
	 *            the setting's name
	 * @return the value, or null when none is stored (or there is no configuration)
	 */
	public Object getExtendedConfiguration(FieldConfig _fieldConfig, String _key)
	{
		if (_fieldConfig == null)
			return null;
		return genericConfigManager.retrieve(_key, getConfigKey(_fieldConfig));
	}

	/**
	 * Reads a setting that was once stored under another name: a value found only under the old
	 * name is returned as it is, and stays there.
	 * 
	 * @param _fieldConfig
	 *            the field configuration
	 * @param _key
	 *            the setting's name
	 * @param _oldKey
	 *            the setting's former name
	 * @return the value, or null when none is stored under either name
	 */
	public Object getExtendedConfiguration(FieldConfig _fieldConfig, String _key, String _oldKey)
	{
		final Object value = getExtendedConfiguration(_fieldConfig, _key);
		if (value == null && _oldKey != null)
			return getExtendedConfiguration(_fieldConfig, _oldKey);
		return value;
	}

	/**
	 * Stores a setting of a field configuration; a null value removes it.
	 * 
	 * @param _fieldConfig
	 *            the field configuration
	 * @param _key
	 *            the setting's name
	 * @param _value
	 *            the value
	 */
	public void setConfiguration(FieldConfig _fieldConfig, String _key, Object _value)
	{
		if (_value == null)
		{
			removeConfiguration(_fieldConfig, _key);
			return;
		}
		final String configKey = getConfigKey(_fieldConfig);
		if (genericConfigManager.retrieve(_key, configKey) == null)
			genericConfigManager.create(_key, configKey, _value);
		else
			genericConfigManager.update(_key, configKey, _value);
	}

	/**
	 * Removes a setting of a field configuration.
	 * 
	 * @param _fieldConfig
	 *            the field configuration
	 * @param _key
	 *            the setting's name
	 */
	public void removeConfiguration(FieldConfig _fieldConfig, String _key)
	{
		genericConfigManager.remove(_key, getConfigKey(_fieldConfig));
	}

	/**
	 * @param _fieldConfig
	 *            the field configuration
	 * @return the store's key of the field configuration's settings
	 */
	private static String getConfigKey(FieldConfig _fieldConfig)
	{
		return String.valueOf(_fieldConfig.getId());
	}
}

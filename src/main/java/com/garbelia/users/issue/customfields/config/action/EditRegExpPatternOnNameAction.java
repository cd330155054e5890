/*
 * Edits the regular expression that a custom field configuration applies to names. The current
 * pattern is read through the pattern helper held by the parent, and the new one is written
 * through the generic config helper.
 */
package com.garbelia.users.issue.customfields.config.action;

import com.garbelia.commons.jira.customfields.config.helper.ConfigItemHelper;
import com.garbelia.users.issue.customfields.config.helper.RegExpPatternConfigItemHelper;
import com.atlassian.jira.config.managedconfiguration.ManagedConfigurationItemService;
import com.atlassian.jira.issue.CustomFieldManager;

public class EditRegExpPatternOnNameAction extends AbstractEditRegExpPatternAction {

	/**
	 * Used only on the save path; loading goes through the inherited pattern helper.
	 */
	private ConfigItemHelper configItemHelper;

	public EditRegExpPatternOnNameAction(final CustomFieldManager customfieldManager, final ManagedConfigurationItemService managedConfigurationItemService,
			final ConfigItemHelper _configItemHelper, final RegExpPatternConfigItemHelper _regExpPatternConfigItemHelper) {
		super(customfieldManager, managedConfigurationItemService, _regExpPatternConfigItemHelper);

		this.configItemHelper = _configItemHelper;
	}

	@Override
	protected void loadRegExpPattern() {
		setRegExpPattern(this.regExpPatternConfigItemHelper.getRegExpOnName(getFieldConfig()));
	}

	@Override
	protected void saveRegExpPattern() {
		// The pattern is stored in the current field configuration under the key regExpOnName.
		this.configItemHelper.setConfiguration(getFieldConfig(), "regExpOnName", getRegExpPattern());
	}

	@Override
	public String getFilteredAttribute() {
		return "alkus.regexp.pattern.regExpOnName";
	}

}

/*
 * Edits three display settings of a custom field configuration: the user display mode, whether to
 * hide the assignee field, and whether to display the field when empty. The three values live in
 * this action's fields. They are filled either by the setters or, in doExecute, from the stored
 * configuration read through MultiUserDisplayModeConfigItem. When the Save parameter carries the
 * localized save label, doExecute writes all three through ConfigItemHelper and redirects to the
 * field's configure page. Otherwise it returns INPUT so the form is shown with the current values.
 * getUserDisplayModes supplies the choices offered by the field's type.
 */
package com.garbelia.users.issue.customfields.config.action;

import com.garbelia.commons.jira.customfields.config.helper.ConfigItemHelper;
import com.garbelia.users.issue.customfields.config.MultiUserDisplayModeConfigItem;
import com.garbelia.users.issue.customfields.config.bean.UserDisplayMode;
import com.garbelia.users.issue.customfields.impl.UserDisplayModeAware;
import com.atlassian.jira.config.managedconfiguration.ManagedConfigurationItemService;
import com.atlassian.jira.issue.customfields.CustomFieldType;
import com.atlassian.jira.security.request.RequestMethod;
import com.atlassian.jira.security.request.SupportedMethods;
import com.atlassian.jira.security.xsrf.RequiresXsrfCheck;

import java.util.List;

public class EditMultiUserDisplayModeAction extends AbstractEditConfigurationItemAction {

	private final ConfigItemHelper configItemHelper;

	private UserDisplayMode userDisplayMode;
	/**
	 * These are Boolean wrappers, so they stay null until a setter or the load in doExecute fills
	 * them, and they are passed to setConfiguration as they are.
	 */
	private Boolean hideAssigneeField;
	private Boolean displayIfEmpty;

	private static final long serialVersionUID = 1L;

	public EditMultiUserDisplayModeAction(final ManagedConfigurationItemService managedConfigurationItemService, final ConfigItemHelper _configItemHelper) {
		super(managedConfigurationItemService);

		this.configItemHelper = _configItemHelper;
	}


	@Override
	@SupportedMethods({ RequestMethod.GET, RequestMethod.POST })
	@RequiresXsrfCheck
	protected String doExecute() throws Exception {
		// Only the display mode is checked: when it is unset, all three values are reloaded from
		// storage, but when it is set, the two Boolean fields keep whatever the setters gave them,
		// even null.
		if (getUserDisplayMode() == null) {
			setUserDisplayMode(MultiUserDisplayModeConfigItem.getUserDisplayMode(this.configItemHelper, getFieldConfig()));
			setHideAssigneeField(MultiUserDisplayModeConfigItem.getHideAssigneeField(this.configItemHelper, getFieldConfig()));
			setDisplayIfEmpty(MultiUserDisplayModeConfigItem.getDisplayIfEmpty(this.configItemHelper, getFieldConfig()));
		}

		final String saveValue = this.getText("common.words.save");
		final String save = this.request.getParameter("Save");
		// A missing Save parameter, or one with any other text such as on a first GET, leaves
		// storage untouched and redisplays the form.
		if (save != null && save.equals(saveValue)) {
			this.log.debug("write value to props");

            // The mode is stored as the enum constant name, the same form that
            // setUserDisplayModeKey turns back into a constant with valueOf.
            this.configItemHelper.setConfiguration(getFieldConfig(), MultiUserDisplayModeConfigItem.DISPLAY_MODE, this.userDisplayMode.name());
            this.configItemHelper.setConfiguration(getFieldConfig(), MultiUserDisplayModeConfigItem.HIDE_ASSIGNEE_FIELD, this.hideAssigneeField);
            this.configItemHelper.setConfiguration(getFieldConfig(), MultiUserDisplayModeConfigItem.DISPLAY_IF_EMPTY, this.displayIfEmpty);

			this.setReturnUrl(getCustomFieldConfigureUrl());
			return this.getRedirect("not used");
		} else {
			return INPUT;
		}
	}

	/**
	 * Returns the display modes of the field's type when that type implements
	 * UserDisplayModeAware; otherwise, or when any lookup in the chain throws, it returns null.
	 */
	public List<UserDisplayMode> getUserDisplayModes() {
        List<UserDisplayMode> userDisplayModes = null;
		try {
            final CustomFieldType customFieldType = this.getFieldConfig().getCustomField().getCustomFieldType();
            if (UserDisplayModeAware.class.isAssignableFrom(customFieldType.getClass())) {
                final UserDisplayModeAware userDisplayModeAware = (UserDisplayModeAware)customFieldType;
			    userDisplayModes = userDisplayModeAware.getUserDisplayModes();
            }
        } catch (Exception e) {
		}
		return userDisplayModes;
	}

	public UserDisplayMode getUserDisplayMode() {
		return this.userDisplayMode;
	}

	/**
	 * valueOf needs the exact constant name: an unknown name throws IllegalArgumentException and
	 * null throws NullPointerException.
	 */
	public void setUserDisplayModeKey(final String _userDisplayModeKey) {
		setUserDisplayMode(UserDisplayMode.valueOf(_userDisplayModeKey));
	}

	public void setUserDisplayMode(final UserDisplayMode _userDisplayMode) {
		this.userDisplayMode = _userDisplayMode;
	}

	public Boolean getHideAssigneeField() {
		return this.hideAssigneeField;
	}

	public void setHideAssigneeField(final Boolean _hideAssigneeField) {
		this.hideAssigneeField = _hideAssigneeField;
	}

	public Boolean getDisplayIfEmpty() {
		return this.displayIfEmpty;
	}

	public void setDisplayIfEmpty(Boolean displayIfEmpty) {
		this.displayIfEmpty = displayIfEmpty;
	}

}

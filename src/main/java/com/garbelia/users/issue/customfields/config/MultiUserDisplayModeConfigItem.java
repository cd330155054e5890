/*
 * Describes one field-configuration item for how a multi-user custom field is shown: a display
 * mode, a flag to hide the assignee field and a flag to show the field when it is empty. Every
 * value is read by key through the injected ConfigItemHelper, and the two flags are requested with
 * both their current key and their old key. getViewHtml turns the values into an HTML list of
 * translated texts, while getConfigurationObject hands the raw values on in a map. The static
 * getters let other code read single values with its own helper and config.
 */
package com.garbelia.users.issue.customfields.config;

import com.garbelia.commons.jira.customfields.config.helper.ConfigItemHelper;
import com.garbelia.users.issue.customfields.config.bean.UserDisplayMode;
import com.garbelia.users.product.ProductImpl;
import com.atlassian.jira.component.ComponentAccessor;
import com.atlassian.jira.issue.Issue;
import com.atlassian.jira.issue.fields.config.FieldConfig;
import com.atlassian.jira.issue.fields.config.FieldConfigItemType;
import com.atlassian.jira.issue.fields.layout.field.FieldLayoutItem;
import com.atlassian.jira.util.I18nHelper;

import java.util.HashMap;
import java.util.Map;

public class MultiUserDisplayModeConfigItem implements FieldConfigItemType {
	/**
	 * Keys of the values in the extended configuration; the map from getConfigurationObject is
	 * keyed by the current names only, never by the old ones.
	 */
	public static String DISPLAY_MODE = "displayMode";
	public static String HIDE_USER_FIELDS_OLD = "hideUserFields"; /*old name of HIDE_ASSIGNEE_FIELD*/
	public static String HIDE_ASSIGNEE_FIELD = "hideAssigneeField";
	public static String DISPLAY_IF_EMPTY_OLD = "displayIfEmppty"; /*old name of DISPLAY_IF_EMPTY*/
	public static String DISPLAY_IF_EMPTY = "displayIfEmpty";
	
	/**
	 * Source of every stored value, set once in the constructor and used by both getViewHtml and
	 * getConfigurationObject.
	 */
	private ConfigItemHelper configItemHelper;
	
	public MultiUserDisplayModeConfigItem(ConfigItemHelper _configItemHelper) {
		this.configItemHelper = _configItemHelper;
	}
	
	@Override
	public String getDisplayName() {
		return "Multi User Display Mode";
	}

	@Override
	public String getDisplayNameKey() {
		return "alkus.display.mode";
	}
	
	/**
	 * Fetched anew on each call from the authentication context, so the texts follow the language
	 * of the current request.
	 */
	protected I18nHelper getI18nBean(){
		return ComponentAccessor.getJiraAuthenticationContext().getI18nHelper();
	}

	@Override
	public String getViewHtml(FieldConfig fieldConfig, FieldLayoutItem fieldLayoutItem) {
		// Parsed through the static getter so the legacy SHOW_ROLE value is mapped the same way
		// here as for any other caller.
		UserDisplayMode userDisplayMode = getUserDisplayMode(this.configItemHelper, fieldConfig);
		
		// The casts take the stored flags to be Boolean; a null result is handled below the same
		// as false.
		Boolean hideAssigneeField = (Boolean)this.configItemHelper.getExtendedConfiguration(fieldConfig, HIDE_ASSIGNEE_FIELD, HIDE_USER_FIELDS_OLD);
		Boolean displayIfEmpty = (Boolean)this.configItemHelper.getExtendedConfiguration(fieldConfig, DISPLAY_IF_EMPTY, DISPLAY_IF_EMPTY_OLD);
		
		StringBuffer viewHtml = new StringBuffer();
		viewHtml.append("<ul>");
		//display mode
		if (userDisplayMode != null){
			viewHtml.append("<li>").append(getI18nBean().getText(userDisplayMode.getDescriptionKey())).append("</li>");
		}
		//hide assignee field	
		viewHtml.append("<li>");
		// Null and false both give the disabled text, so an unset flag reads as disabled.
		if (hideAssigneeField != null && hideAssigneeField) {
			viewHtml.append(getI18nBean().getText("alkus.hideAssigneeField.enabled")).append("<br />");
		} else {
			viewHtml.append(getI18nBean().getText("alkus.hideAssigneeField.disabled")).append("<br />");
		}
		viewHtml.append("</li>");
		
		//display if empty
		viewHtml.append("<li>");
		if (displayIfEmpty != null && displayIfEmpty) {
			viewHtml.append(getI18nBean().getText("alkus.displayIfEmpty.enabled")).append("<br />");
		} else {
			viewHtml.append(getI18nBean().getText("alkus.displayIfEmpty.disabled")).append("<br />");
		}
		viewHtml.append("</li></ul>");
		viewHtml.append("<em style=\"color:gray;\">").append(getI18nBean().getText("alkus.display.mode.selected.description")).append("</em><br />");
		// The license notice for this key always closes the output, after the list and the
		// explanation.
		viewHtml.append(ProductImpl.getInstance().getLicenseHtmlMessage("alkus.warning.all.configuration.modification.ignored")); 
		
		return viewHtml.toString();
	}

	@Override
	public String getObjectKey() {
		return "multiUserDisplayMode";
	}

	@Override
	public Object getConfigurationObject(Issue issue, FieldConfig config) {
		// A new map is built on each call; DISPLAY_MODE stays the raw stored string here, while
		// getViewHtml parses it into a UserDisplayMode.
		Map<String, Object> ufsrConfig = new HashMap<String, Object>();
		ufsrConfig.put(DISPLAY_MODE, this.configItemHelper.getExtendedConfiguration(config, DISPLAY_MODE));
		ufsrConfig.put(HIDE_ASSIGNEE_FIELD, this.configItemHelper.getExtendedConfiguration(config, HIDE_ASSIGNEE_FIELD, HIDE_USER_FIELDS_OLD));
		ufsrConfig.put(DISPLAY_IF_EMPTY, this.configItemHelper.getExtendedConfiguration(config, DISPLAY_IF_EMPTY, DISPLAY_IF_EMPTY_OLD));
		return ufsrConfig;
	}

	@Override
	public String getBaseEditUrl() {
		return "EditMultiUserDisplayModeAction.jspa";
	}
	
	/**
	 * Returns null when the stored name is null or empty. Example: a stored "SHOW_ROLE" gives
	 * SHOW_ROLES, and "SHOW_ROLES" gives the same constant through valueOf; any other non-empty
	 * name must match a constant exactly, since Enum.valueOf throws IllegalArgumentException
	 * otherwise.
	 */
	public static UserDisplayMode getUserDisplayMode(ConfigItemHelper _configItemHelper, FieldConfig _fieldConfig){
		UserDisplayMode  userDisplayMode = null;
		String userDisplayModeName = (String)_configItemHelper.getExtendedConfiguration(_fieldConfig, DISPLAY_MODE);	
		
		//"SHOW_ROLE" is mapped to SHOW_ROLES
		if ("SHOW_ROLE".equals(userDisplayModeName)){
			userDisplayMode = UserDisplayMode.SHOW_ROLES;
		}else if (  (userDisplayModeName != null) && !("".equals(userDisplayModeName))  ){
			userDisplayMode = UserDisplayMode.valueOf(userDisplayModeName);
		}
		
		return userDisplayMode;
	}
	

	/**
	 * Returns the stored flag as is, so it may be null; getViewHtml treats null as false.
	 */
	public static Boolean getHideAssigneeField(ConfigItemHelper _configItemHelper, FieldConfig _fieldConfig){
		return (Boolean)_configItemHelper.getExtendedConfiguration(_fieldConfig, HIDE_ASSIGNEE_FIELD, HIDE_USER_FIELDS_OLD);
	}
	
	public static Boolean getDisplayIfEmpty(ConfigItemHelper _configItemHelper, FieldConfig _fieldConfig){
		return (Boolean)_configItemHelper.getExtendedConfiguration(_fieldConfig, DISPLAY_IF_EMPTY, DISPLAY_IF_EMPTY_OLD);
	}

}

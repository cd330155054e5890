/*
 * Describes a field-configuration item listing the user custom fields linked to this field. Ids
 * come from two stored entries: a single id under USER_CUSTOMFIELD_ID and a list under
 * USER_CUSTOMFIELD_IDS. getViewHtml merges them and resolves each id through the Jira field
 * manager into an HTML list of names, followed by a translated explanation and a license notice.
 * getConfigurationObject passes both raw entries on in a map.
 */
package com.garbelia.users.issue.customfields.config;

import com.garbelia.commons.jira.customfields.config.helper.ConfigItemHelper;
import com.garbelia.users.product.ProductImpl;
import com.atlassian.jira.component.ComponentAccessor;
import com.atlassian.jira.issue.Issue;
import com.atlassian.jira.issue.fields.Field;
import com.atlassian.jira.issue.fields.config.FieldConfig;
import com.atlassian.jira.issue.fields.config.FieldConfigItemType;
import com.atlassian.jira.issue.fields.layout.field.FieldLayoutItem;
import com.atlassian.jira.util.I18nHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class UserCustomfieldConfigItem implements FieldConfigItemType {
	
	/**
	 * OLD_LINKED_CUSTOMFIELD_ID and USER_CUSTOMFIELD_ID hold the same string, so the two-key
	 * lookups ask for one key twice. USER_CUSTOMFIELD_IDS is the same string that
	 * ProjectRoleCustomfieldConfigItem uses as its old key.
	 */
	public static String OLD_LINKED_CUSTOMFIELD_ID = "linkedCustomfieldId";
	public static String USER_CUSTOMFIELD_ID = "linkedCustomfieldId";
	public static String USER_CUSTOMFIELD_IDS = "linkedCustomfieldIds";
	public static String USER_CUSTOMFIELD_KEY = "alkus.user.customfield.name";
	public static String CUSTOMFIELD_KEY = "alkus.customfield.name";
	
	/**
	 * The key given to the constructor replaces this default, so getDisplayNameKey returns
	 * whatever key the caller chose.
	 */
	private String displayName = USER_CUSTOMFIELD_KEY;
	
	private ConfigItemHelper configItemHelper; 
		
	public UserCustomfieldConfigItem(ConfigItemHelper _configItemHelper, String _displayName) {
		this.configItemHelper = _configItemHelper;
		this.displayName = _displayName;
	}

	@Override
	public String getDisplayName() {
		return "User Customfield";
	}

	@Override
	public String getDisplayNameKey() {
		return displayName;
	}
	
	protected I18nHelper getI18nBean(){
		return ComponentAccessor.getJiraAuthenticationContext().getI18nHelper();
	}

	@Override
	public String getViewHtml(FieldConfig fieldConfig, FieldLayoutItem fieldLayoutItem) {
		
		StringBuffer viewHtml = new StringBuffer();
       			
		List<String> usedUserCustomfieldIds = new ArrayList<String>(); 
		// The single id goes first and is added without a null check, so the list may start with
		// null; ids from the list follow in stored order.
		String linkedCustomfieldId			= (String)this.configItemHelper.getExtendedConfiguration(fieldConfig, USER_CUSTOMFIELD_ID, OLD_LINKED_CUSTOMFIELD_ID);
		usedUserCustomfieldIds.add(linkedCustomfieldId);
		List<String> linkedCustomfieldIds	= (List<String>)this.configItemHelper.getExtendedConfiguration(fieldConfig, USER_CUSTOMFIELD_IDS);
		// A null or empty list adds nothing, which leaves only the single id.
		if (linkedCustomfieldIds != null && !linkedCustomfieldIds.isEmpty()) usedUserCustomfieldIds.addAll(linkedCustomfieldIds);
				
		viewHtml.append("<ul>");
		for (String fieldId : usedUserCustomfieldIds){
			Field field = ComponentAccessor.getFieldManager().getField(fieldId);
			// Ids the field manager cannot resolve produce no list item, so the list can render
			// empty.
			if (field != null){
				viewHtml.append("<li>").append(field.getName()).append("</li>");
			}
		}
		viewHtml.append("</ul>");
		//explanation
		viewHtml.append("<em style=\"color:gray;\">").append(getI18nBean().getText("alkus.user.customfield.selected.description")).append("</em><br />");

        // The license notice always closes the output, even when no field name was listed.
        viewHtml.append(ProductImpl.getInstance().getLicenseHtmlMessage("alkus.warning.all.configuration.modification.ignored"));
        						
		return viewHtml.toString();
	}

	@Override
	public String getObjectKey() {
		// The same object key that ProjectRoleCustomfieldConfigItem returns.
		return "linkedCF";
	}

	@Override
	public Object getConfigurationObject(Issue issue, FieldConfig config) {
		
		Map<String, Object> ufsrConfig = new HashMap<String, Object>();
		// getViewHtml merges the two entries, but this map keeps the single id and the list apart
		// under their own keys.
		ufsrConfig.put(USER_CUSTOMFIELD_ID, this.configItemHelper.getExtendedConfiguration(config, USER_CUSTOMFIELD_ID, OLD_LINKED_CUSTOMFIELD_ID));
		ufsrConfig.put(USER_CUSTOMFIELD_IDS, this.configItemHelper.getExtendedConfiguration(config, USER_CUSTOMFIELD_IDS));
		
		return ufsrConfig;
	}

	@Override
	public String getBaseEditUrl() {
		return "EditUserCustomfieldAction.jspa";
	}

}

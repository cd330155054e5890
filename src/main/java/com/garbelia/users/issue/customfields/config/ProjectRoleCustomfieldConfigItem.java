/*
 * Describes a field-configuration item listing the custom fields that supply project roles for
 * this field. getViewHtml gathers field ids stored under two keys, first the older linked key and
 * then the project-role key. It resolves each id through the Jira field manager and writes one
 * name per line, followed by a license notice. getConfigurationObject returns only the
 * project-role key's list, so ids kept under the older key are shown but not handed on.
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

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ProjectRoleCustomfieldConfigItem implements FieldConfigItemType {
	
	public static String OLD_LINKED_CUSTOMFIELD_IDS = "linkedCustomfieldIds";
	public static String PROJECTROLE_CUSTOMFIELD_IDS = "projectRoleCustomfieldIds";
	public static String PROJECTROLE_CUSTOMFIELD_KEY = "alkus.projectRole.customfield.name";
	public static String CUSTOMFIELD_KEY = "alkus.customfield.name";
	
	/**
	 * The key given to the constructor replaces this default, so getDisplayNameKey returns
	 * whatever key the caller chose.
	 */
	private String displayName =  PROJECTROLE_CUSTOMFIELD_KEY;
	
	private ConfigItemHelper configItemHelper; 
		
	public ProjectRoleCustomfieldConfigItem(ConfigItemHelper _configItemHelper, String _displayName) {
		this.configItemHelper = _configItemHelper;
		this.displayName = _displayName;
	}

	@Override
	public String getDisplayName() {
		return "Role Customfield";
	}

	@Override
	public String getDisplayNameKey() {
		return displayName;
	}

	@Override
	public String getViewHtml(FieldConfig fieldConfig, FieldLayoutItem fieldLayoutItem) {
		
		String viewHtml = "";
       			
		// Old ids come before new ones, and an id stored under both keys is listed twice.
		List<String> customfieldIds = new ArrayList<String>(); 
		// Unchecked cast: the stored value is taken to be a list of field id strings.
		List<String> linkedCustomfieldIds = (List<String>)this.configItemHelper.getExtendedConfiguration(fieldConfig, OLD_LINKED_CUSTOMFIELD_IDS);
		if (linkedCustomfieldIds != null && !linkedCustomfieldIds.isEmpty()) customfieldIds.addAll(linkedCustomfieldIds);
		List<String> projectRoleCustomfieldIds = (List<String>)this.configItemHelper.getExtendedConfiguration(fieldConfig, PROJECTROLE_CUSTOMFIELD_IDS);
		if (projectRoleCustomfieldIds != null && !projectRoleCustomfieldIds.isEmpty()) customfieldIds.addAll(projectRoleCustomfieldIds);
		
		
		for (String fieldId : customfieldIds){
			Field field = ComponentAccessor.getFieldManager().getField(fieldId);
			// Ids the field manager cannot resolve are skipped without any output.
			if (field != null){
				viewHtml += field.getName() + "<br />";
			}
		}		

        // The license notice is appended even when no field name was written.
        viewHtml += ProductImpl.getInstance().getLicenseHtmlMessage("alkus.warning.all.configuration.modification.ignored");
        						
		return viewHtml;
	}

	@Override
	public String getObjectKey() {
		// The same object key that UserCustomfieldConfigItem returns.
		return "linkedCF";
	}

	@Override
	public Object getConfigurationObject(Issue issue, FieldConfig config) {
		
		Map<String, Object> ufsrConfig = new HashMap<String, Object>();
		// Only the newer key is copied, so ids stored solely under the old key are absent from
		// this map.
		ufsrConfig.put(PROJECTROLE_CUSTOMFIELD_IDS, this.configItemHelper.getExtendedConfiguration(config, PROJECTROLE_CUSTOMFIELD_IDS));
		
		return ufsrConfig;
	}

	@Override
	public String getBaseEditUrl() {
		return "EditProjectRoleCustomfieldAction.jspa";
	}

}

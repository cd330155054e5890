/*
 * Provides the field-configuration entry showing the single issue type chosen for linked issues.
 * When the LINKED_ISSUE_TYPES identification mode is enabled, it reads the stored issue type id
 * through ConfigItemHelper, resolves it with ConstantsManager and renders its name in an HTML
 * list. Otherwise it shows a localized disabled notice. A license message is appended either way.
 * getConfigurationObject exposes the raw stored id, and edits go through
 * EditLinkedIssueTypeAction.jspa.
 */
package com.garbelia.users.issue.customfields.config;

import com.garbelia.commons.jira.customfields.config.helper.ConfigItemHelper;
import com.garbelia.users.issue.customfields.config.bean.IssueIdentificationMode;
import com.garbelia.users.product.ProductImpl;
import com.atlassian.jira.component.ComponentAccessor;
import com.atlassian.jira.issue.Issue;
import com.atlassian.jira.issue.fields.config.FieldConfig;
import com.atlassian.jira.issue.fields.config.FieldConfigItemType;
import com.atlassian.jira.issue.fields.layout.field.FieldLayoutItem;
import com.atlassian.jira.issue.issuetype.IssueType;
import com.atlassian.jira.util.I18nHelper;

import java.util.HashMap;
import java.util.Map;

public class LinkedIssueTypeConfigItem implements FieldConfigItemType {

    private ConfigItemHelper configItemHelper;

    /**
     * This is the key under which the chosen issue type id is stored in the extended configuration
     * and exposed in the configuration map.
     */
    public static String LINKED_ISSUETYPE_ID = "linkedIssueTypeId";

    public LinkedIssueTypeConfigItem(ConfigItemHelper configItemHelper) {
        this.configItemHelper = configItemHelper;
    }

    @Override
    public String getDisplayName() {
        return "Linked Issue Type";
    }

    @Override
    public String getDisplayNameKey() {
        return "alkus.linked.issueType.name";
    }

    protected I18nHelper getI18nBean() {
        return ComponentAccessor.getJiraAuthenticationContext().getI18nHelper();
    }

    @Override
    public String getViewHtml(FieldConfig fieldConfig, FieldLayoutItem fieldLayoutItem) {
        StringBuffer viewHtml = new StringBuffer();

        if(IssueIdentificationConfigItem.isIssueIdentificationModeEnabled(configItemHelper, fieldConfig, IssueIdentificationMode.LINKED_ISSUE_TYPES) ) {
            viewHtml.append("<ul>");
    
            // The stored value is cast to String, so it must hold an issue type id as text.
            String linkedIssueTypeId = (String) configItemHelper.getExtendedConfiguration(fieldConfig, LINKED_ISSUETYPE_ID);
            IssueType issueTypeObject = ComponentAccessor.getConstantsManager().getIssueType(linkedIssueTypeId);
    
            // If the id does not resolve to an issue type, no item is added and an empty list is
            // rendered above the description.
            if (issueTypeObject != null) {
                viewHtml.append("<li>").append(issueTypeObject.getName()).append("</li>");
            }
            viewHtml.append("</ul>");
    
            viewHtml.append("<em style=\"color:gray;\">")
                    .append(getI18nBean().getText("alkus.linked.issueType.selected.description")).append("</em><br />");
        } else {
            // The LINKED_ISSUE_TYPES label is passed as the parameter of the shared "disabled"
            // message.
            String identificationModeLabel = getI18nBean().getText("alkus.issue.identification.mode.LINKED_ISSUE_TYPES.label");
            viewHtml.append("<em style=\"color:gray;\">")
            .append(getI18nBean().getText("alkus.issue.identification.mode.disabled", identificationModeLabel)).append("</em><br />");                
        }


        viewHtml.append(ProductImpl.getInstance().getLicenseHtmlMessage("alkus.warning.all.configuration.modification.ignored"));


        return viewHtml.toString();
    }

    @Override
    public String getObjectKey() {
        return "linkedIssueType";
    }

    @Override
    public Object getConfigurationObject(Issue issue, FieldConfig config) {
        // The map carries just the one stored id, unchanged and possibly null, under its storage
        // key.
        Map<String, Object> ufsrConfig = new HashMap<>();

        ufsrConfig.put(LINKED_ISSUETYPE_ID, configItemHelper.getExtendedConfiguration(config, LINKED_ISSUETYPE_ID));

        return ufsrConfig;
            
    }

    @Override
    public String getBaseEditUrl() {
        return "EditLinkedIssueTypeAction.jspa";
    }
}

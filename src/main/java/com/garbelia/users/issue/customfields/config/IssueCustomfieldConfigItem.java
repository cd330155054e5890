/*
 * Provides the field-configuration entry that lists which issue custom fields are used to identify
 * issues. When the ISSUE_FIELDS identification mode is enabled, it reads one stored field id and
 * an optional list of further ids through ConfigItemHelper. It resolves each id with the
 * CustomFieldManager and renders the names as an HTML list. Otherwise it renders a localized
 * notice that the mode is disabled. In both cases a license message is appended. Edits go through
 * EditIssueCustomfieldAction.jspa.
 */
package com.garbelia.users.issue.customfields.config;

import com.garbelia.commons.jira.customfields.config.helper.ConfigItemHelper;
import com.garbelia.users.issue.customfields.config.bean.IssueIdentificationMode;
import com.garbelia.users.product.ProductImpl;
import com.atlassian.jira.component.ComponentAccessor;
import com.atlassian.jira.issue.Issue;
import com.atlassian.jira.issue.fields.CustomField;
import com.atlassian.jira.issue.fields.config.FieldConfig;
import com.atlassian.jira.issue.fields.config.FieldConfigItemType;
import com.atlassian.jira.issue.fields.layout.field.FieldLayoutItem;
import com.atlassian.jira.util.I18nHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class IssueCustomfieldConfigItem implements FieldConfigItemType {

    private ConfigItemHelper configItemHelper;

    /**
     * These keys name the extended configuration entries for the single field id and the list of
     * additional field ids.
     */
    public static String ISSUE_CUSTOMFIELD_ID = "issueCustomfieldId";
    public static String ISSUE_CUSTOMFIELD_IDS = "issueCustomfieldIds";

    public IssueCustomfieldConfigItem(ConfigItemHelper configItemHelper) {
        this.configItemHelper = configItemHelper;
    }

    @Override
    public String getDisplayName() {
        return "Issue Customfield";
    }

    @Override
    public String getDisplayNameKey() {
        return "alkus.issue.customfield.name";
    }

    protected I18nHelper getI18nBean() {
        return ComponentAccessor.getJiraAuthenticationContext().getI18nHelper();
    }

    @Override
    public String getViewHtml(FieldConfig fieldConfig, FieldLayoutItem fieldLayoutItem) {
        StringBuffer viewHtml = new StringBuffer();

        if(IssueIdentificationConfigItem.isIssueIdentificationModeEnabled(configItemHelper, fieldConfig, IssueIdentificationMode.ISSUE_FIELDS) ) {
            CustomField issueCustomfield = null;
    
            List<String> usedIssueCustomfieldIds = new ArrayList<String>();
    
            // The single id is always added first, even when nothing is stored for it. The list
            // entries follow, so an id present in both would be rendered twice.
            String linkedCustomfieldId = (String) configItemHelper.getExtendedConfiguration(fieldConfig, ISSUE_CUSTOMFIELD_ID);
            usedIssueCustomfieldIds.add(linkedCustomfieldId);
            
            // The stored value is cast unchecked to a list of Strings. A missing or empty list
            // adds nothing beyond the single id.
            List<String> linkedCustomfieldIds = (List<String>) configItemHelper.getExtendedConfiguration(fieldConfig, ISSUE_CUSTOMFIELD_IDS);
            if (linkedCustomfieldIds!=null && !linkedCustomfieldIds.isEmpty()) {
                usedIssueCustomfieldIds.addAll(linkedCustomfieldIds);
            }
    
            viewHtml.append("<ul>");
            for (String customfieldId:usedIssueCustomfieldIds) {
                // Ids that do not resolve to an existing custom field are skipped, so the rendered
                // list can be shorter than the id list.
                issueCustomfield = ComponentAccessor.getCustomFieldManager().getCustomFieldObject(customfieldId);
                if (issueCustomfield != null) {
                    viewHtml.append("<li>").append(issueCustomfield.getName()).append("</li>");
                }
            }
            viewHtml.append("</ul>");
    
            viewHtml.append("<em style=\"color:gray;\">")
                .append(getI18nBean().getText("alkus.issue.issueField.selected.description")).append("</em><br />");
        } else {
            // The mode's own label is passed as a parameter to the generic "disabled" message, so
            // one message key serves every mode.
            String identificationModeLabel = getI18nBean().getText("alkus.issue.identification.mode.ISSUE_FIELDS.label");
            viewHtml.append("<em style=\"color:gray;\">")
            .append(getI18nBean().getText("alkus.issue.identification.mode.disabled", identificationModeLabel)).append("</em><br />");                
        }

        // The license message is appended after either branch, so it appears whether the mode is
        // enabled or not.
        viewHtml.append(ProductImpl.getInstance().getLicenseHtmlMessage("alkus.warning.all.configuration.modification.ignored"));


        return viewHtml.toString();
    }

    @Override
    public String getObjectKey() {
        return "issueCF";
    }

    @Override
    public Object getConfigurationObject(Issue issue, FieldConfig config) {
        // Only the single id is exposed under its key. The additional-ids list is not put into
        // this map.
        Map<String, Object> ufsrConfig = new HashMap<>();

        ufsrConfig.put(ISSUE_CUSTOMFIELD_ID, configItemHelper.getExtendedConfiguration(config, ISSUE_CUSTOMFIELD_ID));

        return ufsrConfig;
            
    }

    @Override
    public String getBaseEditUrl() {
        return "EditIssueCustomfieldAction.jspa";
    }
}

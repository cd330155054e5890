/*
 * Provides the field-configuration entry that shows the inward and outward issue link types chosen
 * for identifying issues. When the LINK_TYPES identification mode is enabled,
 * LinkTypeConfigItemHelper supplies the two id lists, and an IssueLinkHelper from
 * IssueLinkHelperFactory turns them into IssueLinkTypeItem objects whose names are rendered as a
 * nested HTML list. Otherwise a localized disabled notice is shown; a license message follows in
 * both cases. getConfigurationObject returns the raw stored values under the same two keys used
 * for storage.
 */
package com.garbelia.users.issue.customfields.config;

import com.garbelia.commons.jira.customfields.config.helper.ConfigItemHelper;
import com.garbelia.jira.issuelink.IssueLinkHelper;
import com.garbelia.jira.issuelink.IssueLinkHelperFactory;
import com.garbelia.jira.issuelink.IssueLinkTypeItem;
import com.garbelia.users.issue.customfields.config.bean.IssueIdentificationMode;
import com.garbelia.users.issue.customfields.config.helper.LinkTypeConfigItemHelper;
import com.garbelia.users.product.ProductImpl;
import com.atlassian.jira.component.ComponentAccessor;
import com.atlassian.jira.issue.Issue;
import com.atlassian.jira.issue.fields.config.FieldConfig;
import com.atlassian.jira.issue.fields.config.FieldConfigItemType;
import com.atlassian.jira.issue.fields.layout.field.FieldLayoutItem;
import com.atlassian.jira.util.I18nHelper;

import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class LinkIssueTypeConfigItem implements FieldConfigItemType {
    /**
     * Each key is used both to read the extended configuration and as the key in the map that
     * getConfigurationObject returns.
     */
    public static String INWARD_LINK_ISSUE_TYPES = "InwardLinkIssueTypes";
    public static String OUTWARD_LINK_ISSUE_TYPES = "OutwardLinkIssueTypes";

    private LinkTypeConfigItemHelper linkTypeConfigItemHelper;
    private ConfigItemHelper configItemHelper;

    /**
     * configItemHelper is used for the mode check and for the raw values; linkTypeConfigItemHelper
     * supplies the parsed id lists that are rendered.
     */
    public LinkIssueTypeConfigItem(ConfigItemHelper _configItemHelper, LinkTypeConfigItemHelper _linkTypeConfigItemHelper) {
        configItemHelper = _configItemHelper;
        linkTypeConfigItemHelper = _linkTypeConfigItemHelper;

    }

    @Override
    public String getDisplayName() {
        return "Link Issue Type";
    }

    @Override
    public String getDisplayNameKey() {
        return "alkus.issue.linkType";
    }

    protected I18nHelper getI18nBean() {
        return ComponentAccessor.getJiraAuthenticationContext().getI18nHelper();
    }

    @Override
    public String getViewHtml(FieldConfig fieldConfig, FieldLayoutItem fieldLayoutItem) {

        StringBuffer viewHtml = new StringBuffer();

        if(IssueIdentificationConfigItem.isIssueIdentificationModeEnabled(configItemHelper, fieldConfig, IssueIdentificationMode.LINK_TYPES) ) {

            // This outer list holds two items, outward and then inward, and is closed only after
            // the inward section.
            viewHtml.append("<ul>");
    
            // A helper is obtained from the factory on every render; none is kept in a field.
            IssueLinkHelper issueLinkHelper = getIssueLinkHelper();
    
            List<String> inwardIssueLinkTypeIds = linkTypeConfigItemHelper.getInwardIssueLinkTypeIds(fieldConfig);
            // Inward types are resolved before outward ones, but the HTML shows outward first, so
            // changing the fetch order does not change the output.
            Collection<IssueLinkTypeItem> inwardIssueLinkTypesItems = issueLinkHelper.getInwardIssueLinkTypesItemsFromIds(inwardIssueLinkTypeIds);
    
            List<String> outwardIssueLinkTypeIds = linkTypeConfigItemHelper.getOutwardIssueLinkTypeIds(fieldConfig);
    
            Collection<IssueLinkTypeItem> outwardIssueLinkTypesItems = issueLinkHelper.getOutwardIssueLinkTypesItemsFromIds(outwardIssueLinkTypeIds);
    
            // outward links

            viewHtml.append("<li>").append(getI18nBean().getText("alkus.issue.linkType.outwards.label"));
            // Each direction's label item contains its own nested list of bold type names. An
            // empty selection still renders the label with an empty nested list.
            viewHtml.append("<ul style=\"margin-left:20px;\" >");
            for (IssueLinkTypeItem issueLinkTypeItem : outwardIssueLinkTypesItems) {
                viewHtml.append("<li>").append("<b>").append(issueLinkTypeItem.getName()).append("</b>").append("</li>");
            }
            viewHtml.append("</ul>");
            viewHtml.append("</li>");
    
            // inward links
            viewHtml.append("<li>").append(getI18nBean().getText("alkus.issue.linkType.inwards.label"));
            viewHtml.append("<ul style=\"margin-left:20px;\" >");
            for (IssueLinkTypeItem issueLinkTypeItem : inwardIssueLinkTypesItems) {
                viewHtml.append("<li>").append("<b>").append(issueLinkTypeItem.getName()).append("</b>").append("</li>");
            }
            viewHtml.append("</ul>");
    
            // Closes the inward item and the outer list opened at the start of the enabled branch;
            // removing either tag would leave the HTML unbalanced.
            viewHtml.append("</li>").append("</ul>");
            viewHtml.append("<em style=\"color:gray;\">")
                    .append(getI18nBean().getText("alkus.issue.linkType.selected.description")).append("</em><br />");
        } else {
            // The LINK_TYPES label fills the parameter of the shared "disabled" message.
            String identificationModeLabel = getI18nBean().getText("alkus.issue.identification.mode.LINK_TYPES.label");
            viewHtml.append("<em style=\"color:gray;\">")
            .append(getI18nBean().getText("alkus.issue.identification.mode.disabled", identificationModeLabel)).append("</em><br />");                

        }

        // Appended after both branches, so the license message is always part of the view.
        viewHtml.append(ProductImpl.getInstance().getLicenseHtmlMessage("alkus.warning.all.configuration.modification.ignored"));

        return viewHtml.toString();
    }

    private IssueLinkHelper getIssueLinkHelper() {
        return IssueLinkHelperFactory.getIssueLinkHelper();
    }

    @Override
    public String getObjectKey() {
        return "linkIssueTypeKey";
    }

    @Override
    public Object getConfigurationObject(Issue issue, FieldConfig _fieldConfig) {

        Map<String, Object> config = new HashMap<>();

        // Stored values are passed through as they are, without the id parsing that the view uses;
        // an absent entry is stored as null.
        config.put(INWARD_LINK_ISSUE_TYPES, configItemHelper.getExtendedConfiguration(_fieldConfig, INWARD_LINK_ISSUE_TYPES));
        config.put(OUTWARD_LINK_ISSUE_TYPES, configItemHelper.getExtendedConfiguration(_fieldConfig, OUTWARD_LINK_ISSUE_TYPES));
        return config;
    }

    @Override
    public String getBaseEditUrl() {
        return "EditLinkIssueTypeAction.jspa";
    }
}

package com.garbelia.users.issue.customfields.config;

import com.garbelia.commons.jira.customfields.config.helper.ConfigItemHelper;
import com.garbelia.users.issue.customfields.config.bean.IssueIdentificationMode;
import com.garbelia.users.product.ProductImpl;
import com.atlassian.jira.component.ComponentAccessor;
import com.atlassian.jira.issue.Issue;
import com.atlassian.jira.issue.fields.config.FieldConfig;
import com.atlassian.jira.issue.fields.config.FieldConfigItemType;
import com.atlassian.jira.issue.fields.layout.field.FieldLayoutItem;
import com.atlassian.jira.util.I18nHelper;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Config item that shows which issue identification modes are enabled for the field. The other
 * config items read this setting to decide whether to render their own section.
 */
public class IssueIdentificationConfigItem implements FieldConfigItemType {

    private ConfigItemHelper configItemHelper;

    /**
     * Key under which the enabled mode names are kept in extended configuration.
     */
    public static String ISSUE_IDENTIFICATION_MODES = "issueIdentificationModes";

    public IssueIdentificationConfigItem(ConfigItemHelper configItemHelper) {
        this.configItemHelper = configItemHelper;
    }

    @Override
    public String getDisplayName() {
        return "Issue(s) Identification Modes";
    }

    @Override
    public String getDisplayNameKey() {
        return "alkus.issue.identification.modes";
    }

    protected I18nHelper getI18nBean() {
        return ComponentAccessor.getJiraAuthenticationContext().getI18nHelper();
    }

    @Override
    public String getViewHtml(FieldConfig _fieldConfig, FieldLayoutItem fieldLayoutItem) {

        // With no stored modes the list renders with no items, even though
        // isIssueIdentificationModeEnabled then treats every mode as enabled.
        List<IssueIdentificationMode> issueIdentificationModes = getIssueIdentificationModes(configItemHelper, _fieldConfig);

        StringBuffer viewHtml = new StringBuffer();

        viewHtml.append("<ul>");
        for (IssueIdentificationMode issueIdentificationMode : issueIdentificationModes) {
            // The mode name and description are translated first and then passed as arguments to
            // the "enabled" message.
            String modeName = getI18nBean().getText(issueIdentificationMode.getNameKey());
            String modeDescription = getI18nBean().getText(issueIdentificationMode.getDescriptionKey());
            viewHtml.append("<li>")
                    .append(getI18nBean().getText("alkus.issue.identification.mode.enabled", modeName, modeDescription))
                    .append("</li>");
        }
        viewHtml.append("</ul>");

        viewHtml.append("<em style=\"color:gray;\">")
                .append(getI18nBean().getText("alkus.issue.identification.selected.modes.description")).append("</em><br />");

        viewHtml.append(ProductImpl.getInstance()
                .getLicenseHtmlMessage("alkus.warning.all.configuration.modification.ignored"));

        return viewHtml.toString();
    }

    @Override
    public String getObjectKey() {
        return "issueIdentificationModes";
    }

    @Override
    public Object getConfigurationObject(Issue issue, FieldConfig config) {
        Map<String, Object> itemConfig = new HashMap<>();

        itemConfig.put(ISSUE_IDENTIFICATION_MODES, configItemHelper.getExtendedConfiguration(config, ISSUE_IDENTIFICATION_MODES));

        return itemConfig;

    }

    @Override
    public String getBaseEditUrl() {
        return "EditIssueIdentificationModesAction.jspa";
    }

    
    /**
     * Reads the stored mode names and turns them into IssueIdentificationMode values through
     * IssueIdentificationMode.parse.
     */
    public static List<IssueIdentificationMode> getIssueIdentificationModes(ConfigItemHelper _configItemHelper, FieldConfig _fieldConfig) {
        List<String> issueIdentificationModeNames = (List<String>) _configItemHelper.getExtendedConfiguration(_fieldConfig, ISSUE_IDENTIFICATION_MODES);

        return IssueIdentificationMode.parse(issueIdentificationModeNames);
    }
    
    /**
     * Shared check used by the other config items before they render their details.
     */
    public static boolean isIssueIdentificationModeEnabled(ConfigItemHelper _configItemHelper, FieldConfig _fieldConfig, IssueIdentificationMode _issueIdentificationMode) {
        List<IssueIdentificationMode> issueIdentificationModes = getIssueIdentificationModes(_configItemHelper, _fieldConfig);
        // an empty list is the exact same as a list with all IssueIdentificationMode
        return issueIdentificationModes.isEmpty() || issueIdentificationModes.contains(_issueIdentificationMode);
    }
}

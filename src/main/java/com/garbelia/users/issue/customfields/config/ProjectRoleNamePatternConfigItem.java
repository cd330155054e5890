/*
 * Configuration item for a regular expression on project role names; it reads and shows the
 * pattern from RegExpPatternConfigItemHelper and sends editing to its own action. getViewHtml and
 * getConfigurationObject both go through getRegExpPattern, so a subclass overriding that method
 * changes both the shown value and the one handed on.
 */
package com.garbelia.users.issue.customfields.config;

import com.garbelia.users.issue.customfields.config.helper.RegExpPatternConfigItemHelper;
import com.garbelia.users.product.ProductImpl;
import com.atlassian.jira.issue.Issue;
import com.atlassian.jira.issue.fields.config.FieldConfig;
import com.atlassian.jira.issue.fields.config.FieldConfigItemType;
import com.atlassian.jira.issue.fields.layout.field.FieldLayoutItem;
import com.opensymphony.util.TextUtils;

public class ProjectRoleNamePatternConfigItem implements FieldConfigItemType {

	private RegExpPatternConfigItemHelper regExpPatternConfigItemHelper;
	
	public ProjectRoleNamePatternConfigItem(RegExpPatternConfigItemHelper _regExpPatternConfigItemHelper) {
		this.regExpPatternConfigItemHelper = _regExpPatternConfigItemHelper;
	}
	
	@Override
	public String getDisplayName() {
		return "RegExp Pattern on Project Role Name";
	}

	@Override
	public String getDisplayNameKey() {
		return "alkus.regexp.pattern.regExpOnName";
	}

	@Override
	public String getViewHtml(FieldConfig _fieldConfig, FieldLayoutItem fieldLayoutItem) {
		String regExpPattern = getRegExpPattern(_fieldConfig);
		
		StringBuffer viewHtml = new StringBuffer();
		// A null or empty pattern prints nothing. A pattern is HTML-encoded because characters
		// such as < and & are common in regular expressions and would otherwise be read as markup.
		if (regExpPattern != null && ! "".equals(regExpPattern)){
			viewHtml.append(TextUtils.htmlEncode(regExpPattern)).append("<br />");
		}
		
		viewHtml.append(ProductImpl.getInstance().getLicenseHtmlMessage("alkus.warning.all.configuration.modification.ignored"));
		return viewHtml.toString();
	}

	@Override
	public String getObjectKey() {
		// Taken from the REGEXP_ON_NAME constant, the counterpart of REGEXP_ON_DESCRIPTION used by
		// the description-pattern item.
		return RegExpPatternAwareConfigItem.REGEXP_ON_NAME;
	}

	@Override
	public Object getConfigurationObject(Issue issue, FieldConfig _fieldConfig) {
		// Returns the bare pattern string, which may be null or empty, not a map as the custom
		// field items do.
		return getRegExpPattern(_fieldConfig);
	}

	@Override
	public String getBaseEditUrl() {
		return "EditRegExpPatternOnNameAction.jspa";
	}
	
	
	protected String getRegExpPattern(FieldConfig _fieldConfig){
		return this.regExpPatternConfigItemHelper.getRegExpOnName(_fieldConfig);
	}

}

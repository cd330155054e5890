package com.garbelia.commons.jira.customfields.config;

import com.garbelia.commons.jira.customfields.config.helper.ConfigItemHelper;
import com.garbelia.users.product.ProductImpl;
import com.atlassian.jira.component.ComponentAccessor;
import com.atlassian.jira.issue.Issue;
import com.atlassian.jira.issue.customfields.manager.GenericConfigManager;
import com.atlassian.jira.issue.fields.config.FieldConfig;
import com.atlassian.jira.issue.fields.config.FieldConfigItemType;
import com.atlassian.jira.issue.fields.layout.field.FieldLayoutItem;
import com.atlassian.jira.util.I18nHelper;

import fr.garbelia.jira.permission.ApplicationPermission;
import fr.garbelia.jira.permission.ApplicationPermissionManager;

import java.util.ArrayList;
import java.util.Collection;

/**
 * Configuration item of the permissions chosen for a field: their keys are stored under
 * {@link #PERMISSION_IDS} for the field configuration.
 */
public class PermissionFieldConfigItemType implements FieldConfigItemType
{
	/** The name the permission keys are stored under, also the request parameter of the edit action. */
	public static final String PERMISSION_IDS = "permissionIds";

	private final ApplicationPermissionManager applicationPermissionManager;

	/** Whether the view ends with the product's licence message. */
	private final boolean licenseChecked;

	/** The action that edits the permissions. */
	private final String editUrl;

	/**
	 * @param _applicationPermissionManager
	 *            the permissions offered
	 * @param _licenseChecked
	 *            whether the view ends with the product's licence message
	 * @param _editUrl
	 *            the action that edits the permissions
	 */
	public PermissionFieldConfigItemType(ApplicationPermissionManager _applicationPermissionManager, boolean _licenseChecked, String _editUrl)
	{
		this.applicationPermissionManager = _applicationPermissionManager;
		this.licenseChecked = _licenseChecked;
		this.editUrl = _editUrl;
	}

	/**
	 * Reads the keys of the permissions chosen for a field configuration.
	 * 
	 * @param _fieldConfig
	 *            the field configuration
	 * @return a <code>Collection</code> of permission keys, empty when none is chosen
	 */
	@SuppressWarnings("unchecked")
	public static Collection<String> getPermissions(FieldConfig _fieldConfig)
	{
		final ConfigItemHelper configItemHelper = new ConfigItemHelper(ComponentAccessor.getComponent(GenericConfigManager.class));
		final Collection<String> permissionIds = (Collection<String>) configItemHelper.getExtendedConfiguration(_fieldConfig, PERMISSION_IDS);
		return permissionIds != null ? permissionIds : new ArrayList<String>();
	}

	@Override
	public String getDisplayName()
	{
		return "Permissions";
	}

	@Override
	public String getDisplayNameKey()
	{
		return "alk.permission.settings.name";
	}

	protected I18nHelper getI18nBean()
	{
		return ComponentAccessor.getJiraAuthenticationContext().getI18nHelper();
	}

	/**
	 * Lists the names of the chosen permissions.
	 */
	@Override
	public String getViewHtml(FieldConfig _fieldConfig, FieldLayoutItem _fieldLayoutItem)
	{
		final StringBuffer viewHtml = new StringBuffer();
		viewHtml.append("<ul>");
		for (ApplicationPermission applicationPermission : applicationPermissionManager.getApplicationPermissionsByKeys(getPermissions(_fieldConfig)))
		{
			viewHtml.append("<li>").append(getI18nBean().getText(applicationPermission.getNameKey())).append("</li>");
		}
		viewHtml.append("</ul>");
		if (licenseChecked)
			viewHtml.append(ProductImpl.getInstance().getLicenseHtmlMessage("alkus.warning.all.configuration.modification.ignored"));
		return viewHtml.toString();
	}

	@Override
	public String getObjectKey()
	{
		return PERMISSION_IDS;
	}

	@Override
	public Object getConfigurationObject(Issue _issue, FieldConfig _fieldConfig)
	{
		return getPermissions(_fieldConfig);
	}

	@Override
	public String getBaseEditUrl()
	{
		return editUrl;
	}
}

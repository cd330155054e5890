package com.garbelia.commons.jira.customfields.config.actions;

import com.garbelia.commons.jira.customfields.config.PermissionFieldConfigItemType;
import com.garbelia.commons.jira.customfields.config.helper.ConfigItemHelper;
import com.atlassian.jira.component.ComponentAccessor;
import com.atlassian.jira.config.managedconfiguration.ManagedConfigurationItemService;
import com.atlassian.jira.issue.customfields.manager.GenericConfigManager;
import com.atlassian.jira.web.action.admin.customfields.AbstractEditConfigurationItemAction;

import fr.garbelia.jira.permission.ApplicationPermission;
import fr.garbelia.jira.permission.ApplicationPermissionManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;
import java.util.Map;

import webwork.action.ActionContext;

/**
 * Edits the permissions chosen for a field configuration (see {@link PermissionFieldConfigItemType}):
 * the keys sent in the request parameter <code>permissionIds</code> are stored on Save.
 */
public abstract class AbstractEditPermissionSettingsAction extends AbstractEditConfigurationItemAction
{
	private static final long serialVersionUID = 1L;

	/** The store of the field configuration's settings. */
	private final ConfigItemHelper configItemHelper;

	/** The permissions offered. */
	private final ApplicationPermissionManager applicationPermissionManager;

	/** The keys of the chosen permissions, as sent by the request. */
	private List<String> permissionIds;

	/**
	 * @param _genericConfigManager
	 *            Jira's generic configuration store
	 * @param _applicationPermissionManager
	 *            the permissions offered
	 */
	public AbstractEditPermissionSettingsAction(GenericConfigManager _genericConfigManager, ApplicationPermissionManager _applicationPermissionManager)
	{
		super(ComponentAccessor.getComponent(ManagedConfigurationItemService.class));
		this.configItemHelper = new ConfigItemHelper(_genericConfigManager);
		this.applicationPermissionManager = _applicationPermissionManager;
	}

	/**
	 * Reads the chosen permissions from the request.
	 */
	@Override
	protected void doValidation()
	{
		super.doValidation();

		final Map<?, ?> parameters = ActionContext.getParameters();
		final Object permissionIdsParameter = parameters != null ? parameters.get(PermissionFieldConfigItemType.PERMISSION_IDS) : null;
		if (permissionIdsParameter instanceof String[])
			this.permissionIds = new ArrayList<String>(Arrays.asList((String[]) permissionIdsParameter));
	}

	/**
	 * Stores the chosen permissions on Save, then returns to the field's configuration; shows the
	 * input view otherwise.
	 */
	@Override
	protected String doExecute() throws Exception
	{
		final String saveValue = getText("common.words.save");
		final String save = request.getParameter("Save");
		if (save != null && save.equals(saveValue))
		{
			configItemHelper.setConfiguration(getFieldConfig(), PermissionFieldConfigItemType.PERMISSION_IDS,
					permissionIds != null ? permissionIds : new ArrayList<String>());
			setReturnUrl("/secure/admin/ConfigureCustomField!default.jspa?customFieldId=" + getFieldConfig().getCustomField().getIdAsLong());
			return getRedirect("not used");
		}
		return INPUT;
	}

	/**
	 * @return the permissions offered, by group
	 */
	public Map<String, List<ApplicationPermission>> getGroupedPermissions()
	{
		return applicationPermissionManager.getGroupedApplicationPermissions();
	}

	/**
	 * @return the keys of the chosen permissions: those sent by the request, else those stored
	 */
	public Collection<String> getPermissionIds()
	{
		return permissionIds != null ? permissionIds : PermissionFieldConfigItemType.getPermissions(getFieldConfig());
	}
}

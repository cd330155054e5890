/*
 * Edits permission settings for a custom field configuration. The constructor hands the generic
 * config manager and the product's application permission manager to the shared parent action.
 * Validation runs the product license check before the inherited validation.
 */
package com.garbelia.users.issue.customfields.config.action;

import com.garbelia.commons.jira.customfields.config.actions.AbstractEditPermissionSettingsAction;
import com.garbelia.users.product.ProductAccessor;
import com.garbelia.users.product.ProductImpl;
import com.atlassian.jira.issue.customfields.manager.GenericConfigManager;
import com.atlassian.jira.security.request.RequestMethod;
import com.atlassian.jira.security.request.SupportedMethods;
import com.atlassian.jira.security.xsrf.RequiresXsrfCheck;

public class EditPermissionSettingsUserAction extends AbstractEditPermissionSettingsAction {

	public EditPermissionSettingsUserAction(final GenericConfigManager _genericConfigManager, final ProductAccessor _productAccessor) {
		super(_genericConfigManager, _productAccessor.getApplicationPermissionManager());
	}


	/**
	 * The request is accepted by GET or POST, and either method must pass the XSRF token check.
	 */
	@Override
	@SupportedMethods({ RequestMethod.GET, RequestMethod.POST })
	@RequiresXsrfCheck
	protected void doValidation() {
		ProductImpl.getInstance().isLicenseValid();
		super.doValidation();
	}
}

/*
 * Gives the parent action the generic config manager and the application permission manager taken
 * from a concrete product accessor. Validation runs the product license check before the inherited
 * validation.
 */
package com.garbelia.users.issue.customfields.config.action;

import com.garbelia.commons.jira.customfields.config.actions.AbstractEditPermissionSettingsAction;
import com.garbelia.users.product.ProductAccessorImpl;
import com.garbelia.users.product.ProductImpl;
import com.atlassian.jira.issue.customfields.manager.GenericConfigManager;

public class EditPermissionsSettingsUserAction extends AbstractEditPermissionSettingsAction {

	public EditPermissionsSettingsUserAction(final GenericConfigManager _genericConfigManager, final ProductAccessorImpl _productAccessor) {
		super(_genericConfigManager, _productAccessor.getApplicationPermissionManager());
	}

	@Override
	protected void doValidation() {
		ProductImpl.getInstance().isLicenseValid();
		super.doValidation();
	}
}

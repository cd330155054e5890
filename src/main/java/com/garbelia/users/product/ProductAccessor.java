/*
 * Exposes the shared product instance and an application permission manager through one component.
 */
package com.garbelia.users.product;

import fr.garbelia.jira.permission.ApplicationPermissionManager;

public interface ProductAccessor {
	
	ProductImpl getProduct();
	ApplicationPermissionManager getApplicationPermissionManager();
}

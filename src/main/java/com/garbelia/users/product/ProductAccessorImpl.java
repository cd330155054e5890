/*
 * Holds a product and an application permission manager given at construction and returns them
 * through the ProductAccessor getters, alongside a commons product accessor that is also stored.
 */
package com.garbelia.users.product;

import fr.garbelia.jira.permission.ApplicationPermissionManager;

public class ProductAccessorImpl implements ProductAccessor {

	private final ProductImpl product;
	private final ApplicationPermissionManager applicationPermissionManager;
	private com.garbelia.commons.ProductAccessor garbeliaCommonsProduct;
	
	public ProductAccessorImpl(ProductImpl product, ApplicationPermissionManager _applicationPermissionManager, com.garbelia.commons.ProductAccessor _garbeliaCommonsProduct)
	{
		this.product = product;
		this.applicationPermissionManager = _applicationPermissionManager;
		this.garbeliaCommonsProduct = _garbeliaCommonsProduct;
	}
	
	@Override
	public ProductImpl getProduct()
	{
		// Returns the instance passed to the constructor; the field is final, so it never changes
		// after construction.
		return product;
	}

	@Override
	public ApplicationPermissionManager getApplicationPermissionManager() {
		return applicationPermissionManager;
	}

}

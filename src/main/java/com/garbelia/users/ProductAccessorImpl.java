package com.garbelia.users;

import fr.garbelia.jira.permission.ApplicationPermissionManager;

public class ProductAccessorImpl implements ProductAccessor {

	private final Product product;
	private final ApplicationPermissionManager applicationPermissionManager;
	private com.garbelia.commons.ProductAccessor garbeliaCommonsProduct;
	
	public ProductAccessorImpl(Product product, ApplicationPermissionManager _applicationPermissionManager, com.garbelia.commons.ProductAccessor _garbeliaCommonsProduct)
	{
		this.product = product;
		this.applicationPermissionManager = _applicationPermissionManager;
		this.garbeliaCommonsProduct = _garbeliaCommonsProduct;
	}
	
	@Override
	public Product getProduct()
	{
		return product;
	}

	@Override
	public ApplicationPermissionManager getApplicationPermissionManager() {
		return applicationPermissionManager;
	}

}

package com.garbelia.users;

import fr.garbelia.jira.permission.ApplicationPermissionManager;

public interface ProductAccessor {
	
	Product getProduct();
	ApplicationPermissionManager getApplicationPermissionManager();
}

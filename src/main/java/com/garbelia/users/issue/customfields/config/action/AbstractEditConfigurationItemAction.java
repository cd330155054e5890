/*
 * Base for actions that edit a custom field's configuration: it calls the product license check
 * ahead of the inherited validation and builds the link back to the field's configure page from
 * the current field config.
 */
package com.garbelia.users.issue.customfields.config.action;

import com.garbelia.users.product.ProductImpl;
import com.atlassian.jira.config.managedconfiguration.ManagedConfigurationItemService;

public abstract class AbstractEditConfigurationItemAction
	extends com.atlassian.jira.web.action.admin.customfields.AbstractEditConfigurationItemAction
{

	/**
	 * @param _configurationItemService
	 */
	protected AbstractEditConfigurationItemAction( ManagedConfigurationItemService _configurationItemService )
	{
		super( _configurationItemService );
	}

	@Override
	protected void doValidation()
	{
		ProductImpl.getInstance().isLicenseValid();
		super.doValidation();
	}

	public String getCustomFieldConfigureUrl()
	{
		StringBuilder returnUrl = new StringBuilder();

		// The field's numeric id is appended directly, so a field with id 10100 gives the
		// configure page path ending in customFieldId=10100.
		returnUrl.append( "/secure/admin/ConfigureCustomField!default.jspa?customFieldId=" )
				.append( getFieldConfig().getCustomField().getIdAsLong().toString() );

		return returnUrl.toString();
	}

}

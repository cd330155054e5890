/*
 * Wraps the shared product with a license check that asks the plugin's license checker first and
 * falls back to the inherited check only when that fails. checkLicense turns an invalid
 * isLicenseValid() result into a translated error in the caller's collection.
 * getLicenseHtmlMessage renders those errors, followed by a warning text, as an HTML error box.
 * getInstance reaches the registered instance through the ProductAccessor OSGi component.
 */
package com.garbelia.users.product;

import com.garbelia.license.directory.LicenseManagerDirectory;
import com.garbelia.users.LicenseChecker;
import com.garbelia.products.AbstractProduct;
import com.atlassian.event.api.EventPublisher;
import com.atlassian.jira.component.ComponentAccessor;
import com.atlassian.jira.util.ErrorCollection;
import com.atlassian.jira.util.I18nHelper;
import com.atlassian.jira.util.SimpleErrorCollection;
import com.google.common.collect.Lists;

import fr.garbelia.logger.Logger;

public class ProductImpl extends AbstractProduct
{
	private Logger log = Logger.getLogger(AbstractProduct.class);
	
	// Plugin related classes
	private LicenseChecker licenseChecker;
	
	private LicenseManagerDirectory licenseManagerDirectory;
	
	/**
	 * Creates the product with its license checker.
	 * @param _eventPublisher
	 * @param _licenseManagerDirectory
	 * @param _licenseChecker
	 */
	public ProductImpl(EventPublisher _eventPublisher, LicenseManagerDirectory _licenseManagerDirectory,
			LicenseChecker _licenseChecker)
	{
		super(_eventPublisher, _licenseManagerDirectory);
		this.licenseManagerDirectory = _licenseManagerDirectory;
		this.licenseChecker = _licenseChecker;
	}
	
	/**
	 * Returns the component retrieved from the Product Accessor.
	 */
	public static ProductImpl getInstance()
	{
		// The instance is not cached here, so the component is looked up again on every call.
		ProductAccessor productAccessor = (ProductAccessor) ComponentAccessor
				.getOSGiComponentInstanceOfType(ProductAccessor.class);
		return productAccessor.getProduct();
	}
	
	/**
	 * Gets the i18n helper.
	 */
	private I18nHelper getI18nHelper()
	{
		return (ComponentAccessor.getJiraAuthenticationContext().getI18nHelper());
	}
	
	/**
	 * Checks the license.
	 * @param _errors
	 */
	public void checkLicense(ErrorCollection _errors)
	{
		// setErrorMessages replaces any messages already in the collection rather than appending
		// to them.
		if (!isLicenseValid())
			_errors.setErrorMessages(Lists.newArrayList(getI18nHelper().getText(
					"alk.msg.error.product.license.not.valid", this.getPluginKey())));
	}
	
	/**
	 * Gets the license message.
	 */
	public String getLicenseHtmlMessage(String _warningKey)
	{
		StringBuffer sb = new StringBuffer();
		
		// A fresh collection holds only license errors, so a valid license yields an empty string.
		ErrorCollection errorCollection = new SimpleErrorCollection();
		checkLicense(errorCollection);
		if (errorCollection.hasAnyErrors())
		{
			sb.append("<br /><div class='aui-message error'>");
			for (String errorMessage : errorCollection.getErrorMessages())
				sb.append(errorMessage).append("<br />");
			sb.append(getI18nHelper().getText(_warningKey));
			sb.append("</div>");
		}
		
		return sb.toString();
	}
	
	@Override
	public boolean isLicenseValid(boolean _verbose)
	{
		// The checker always runs non-verbosely, and _verbose reaches only the inherited fallback
		// check.
		boolean isValid = licenseChecker.validateLicense(false);
		if (!isValid)
		{
			isValid = super.isLicenseValid(_verbose);
		}
		
		return isValid;
	}
}

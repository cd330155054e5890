package com.garbelia.products;

import com.garbelia.license.directory.LicenseManagerDirectory;
import com.atlassian.event.api.EventPublisher;

/**
 * Base of a Garbelia product: a plug-in whose features stand behind its licence.
 */
public abstract class AbstractProduct
{
	/** The directory of the licence checkers. */
	private final LicenseManagerDirectory licenseManagerDirectory;

	/**
	 * @param _eventPublisher
	 *            the host's event publisher
	 * @param _licenseManagerDirectory
	 *            the directory of the licence checkers, with the plug-in's own checker registered
	 */
	protected AbstractProduct(EventPublisher _eventPublisher, LicenseManagerDirectory _licenseManagerDirectory)
	{
		this.licenseManagerDirectory = _licenseManagerDirectory;
	}

	/**
	 * Checks the licence, logging the result.
	 * 
	 * @return true when the product is licensed
	 */
	public boolean isLicenseValid()
	{
		return isLicenseValid(true);
	}

	/**
	 * Checks the licence: the product is licensed when a checker of the licence directory
	 * validates its own licence.
	 * 
	 * @param _verbose
	 *            whether the result is logged
	 * @return true when the product is licensed
	 */
	public boolean isLicenseValid(boolean _verbose)
	{
		return licenseManagerDirectory.isAnyLicenseValid(_verbose);
	}

	/**
	 * @return the key of the product's plug-in
	 */
	public String getPluginKey()
	{
		return licenseManagerDirectory.getPluginKey();
	}
}

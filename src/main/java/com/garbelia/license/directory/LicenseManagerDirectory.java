package com.garbelia.license.directory;

import com.garbelia.license.LicenseChecker;

import fr.garbelia.logger.Logger;

import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Directory of the licence checkers of the Garbelia plug-ins.
 * <p>
 * Each plug-in's checker registers itself here when it is created. A licence validated by any
 * registered checker covers the plug-ins of the directory (a suite licence).
 */
public class LicenseManagerDirectory
{
	private static final Logger log = Logger.getLogger(LicenseManagerDirectory.class);

	/** The registered checkers, in their order of registration. */
	private final CopyOnWriteArrayList<LicenseChecker> licenseCheckers = new CopyOnWriteArrayList<LicenseChecker>();

	/**
	 * Registers a licence checker; a checker already registered is kept once.
	 * 
	 * @param _licenseChecker
	 *            the checker
	 */
	public void register(LicenseChecker _licenseChecker)
	{
		if (_licenseChecker != null && licenseCheckers.addIfAbsent(_licenseChecker))
			log.debug("Licence checker registered for plugin '" + _licenseChecker.getPluginKey() + "'");
	}

	/**
	 * Tells whether a registered checker validates its own UPM licence.
	 * 
	 * @param _verbose
	 *            whether the checkers log their result
	 * @return true when one of the registered plug-ins is licensed
	 */
	public boolean isAnyLicenseValid(boolean _verbose)
	{
		for (LicenseChecker licenseChecker : licenseCheckers)
		{
			if (licenseChecker.validateLicense(_verbose))
				return true;
		}
		return false;
	}

	/**
	 * Returns the key of the plug-in this directory belongs to: the plug-in's own checker is the
	 * first one registered, as it registers itself when the plug-in's components are created.
	 * 
	 * @return the plug-in key, or null when no checker is registered yet
	 */
	public String getPluginKey()
	{
		return licenseCheckers.isEmpty() ? null : licenseCheckers.get(0).getPluginKey();
	}
}

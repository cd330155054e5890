package com.garbelia.license;

/**
 * Checks the UPM licence of one Garbelia plug-in.
 */
public interface LicenseChecker
{
	/**
	 * Validates the plug-in's licence, logging the result.
	 * 
	 * @return true when UPM holds a valid licence for the plug-in
	 */
	boolean validateLicense();

	/**
	 * Validates the plug-in's licence.
	 * 
	 * @param _verbose
	 *            whether the result is logged
	 * @return true when UPM holds a valid licence for the plug-in
	 */
	boolean validateLicense(boolean _verbose);

	/**
	 * @return the key of the plug-in whose licence is checked
	 */
	String getPluginKey();
}

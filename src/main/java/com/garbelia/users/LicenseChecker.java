/*
 * Tracks this plugin's license through the plugin license manager and logs whether it is valid.
 * The constructor captures the plugin key and registers the instance with the license event
 * registry and the license manager directory. The three event handlers turn each event into an
 * optional license and pass it to checkLicense, which logs when isValidLicense reports false.
 * validateLicense fetches the current license on demand, runs the same check and returns the
 * verdict. disablePlugin switches the plugin off by its key.
 */
package com.garbelia.users;

import com.garbelia.license.directory.LicenseManagerDirectory;
import com.atlassian.event.api.EventListener;
import com.atlassian.plugin.PluginController;
import com.atlassian.upm.api.license.PluginLicenseEventRegistry;
import com.atlassian.upm.api.license.PluginLicenseManager;
import com.atlassian.upm.api.license.entity.LicenseError;
import com.atlassian.upm.api.license.entity.PluginLicense;
import com.atlassian.upm.api.license.event.PluginLicenseChangeEvent;
import com.atlassian.upm.api.license.event.PluginLicenseCheckEvent;
import com.atlassian.upm.api.license.event.PluginLicenseRemovedEvent;
import com.atlassian.upm.api.util.Option;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class LicenseChecker implements com.garbelia.license.LicenseChecker
{
	private static final Logger log = LoggerFactory.getLogger(LicenseChecker.class);
	
	private final PluginController pluginController;
	
	private final PluginLicenseManager pluginLicenseManager;
	
	private final String pluginKey;
	
	public LicenseChecker(PluginController pluginController, PluginLicenseManager pluginLicenseManager,
			PluginLicenseEventRegistry pluginLicenseEventRegistry, LicenseManagerDirectory _licenseManagerDirectory)
	{
		this.pluginController = pluginController;
		this.pluginLicenseManager = pluginLicenseManager;
		// The key is read once here and reused for every log message and for disablePlugin.
		this.pluginKey = pluginLicenseManager.getPluginKey();
		// All three fields are assigned before this registration, so events delivered right away
		// already find them set.
		pluginLicenseEventRegistry.register(this);
		_licenseManagerDirectory.register(this);
	}
	
	@EventListener
	public void handleEvent(final PluginLicenseCheckEvent event)
	{
		System.out.println("HANDING CHECK EVENT: " + event);
		checkLicense(event.getLicense());
	}

	@EventListener
	public void handleEvent(final PluginLicenseChangeEvent event)
	{
		System.out.println("HANDING CHANGE EVENT: " + event);
		// A change event carries the license itself, so it is wrapped to follow the same path as
		// check events.
		checkLicense(Option.some(event.getLicense()));
	}

	@EventListener
	public void handleEvent(final PluginLicenseRemovedEvent event)
	{
		System.out.println("HANDING REMOVE EVENT: " + event);
		// Removal is treated as an absent license, so it always ends in the "no license" message
		// and an invalid result.
		checkLicense(Option.<PluginLicense>none(PluginLicense.class));
	}

	public final void checkLicense(final Option<PluginLicense> maybeLicense)
	{
		checkLicense(maybeLicense, true);
	}

	private final void checkLicense(final Option<PluginLicense> maybeLicense, final boolean _verbose)
	{
		// isValidLicense logs its own outcome here, so an invalid or missing license produces two
		// log lines.
		if (!isValidLicense(maybeLicense) && _verbose)
		{
			log.info("Licence invalid for for plugin '" + pluginKey + "'");
		}
	}
	
	public final void disablePlugin()
	{
		pluginController.disablePlugin(pluginKey);
	}
	
	protected final boolean isValidLicense(final Option<PluginLicense> maybeLicense)
	{
		return isValidLicense(maybeLicense, true);
	}
	
	private final boolean isValidLicense(final Option<PluginLicense> _maybeLicense, final boolean _verbose)
	{
		// The option holds at most one license
		for (final PluginLicense license : _maybeLicense)
		{
			if (license.isValid())
			{
				if (_verbose)
					log.info("Validated license for plugin '" + pluginKey + "'");
				return true;
			}
			if (_verbose)
				log.info("Invalid license for plugin \"" + pluginKey + "\" ("
						+ license.getError().getOrElse((LicenseError) null) + ')');
			return false;
		}
		if (_verbose)
			log.info("No license available for plugin '" + pluginKey + "'");
		return false;
	}
	
	@Override
	public boolean validateLicense()
	{
		return validateLicense(true);
	}
	
	@Override
	public boolean validateLicense(boolean _verbose)
	{
		final Option<PluginLicense> licence = pluginLicenseManager.getLicense();
		// checkLicense always runs verbose, so an invalid license is still logged when _verbose is
		// false; only the messages from the next line follow the flag.
		this.checkLicense(licence);
		return this.isValidLicense(licence, _verbose);
	}
	
	public boolean isLicenseSetup()
	{
		final Option<PluginLicense> licence = pluginLicenseManager.getLicense();
		// True for any installed license, whether or not it is valid.
		return licence.isDefined();
	}
	
	@Override
	public String getPluginKey() {
		return this.pluginKey;
	}
	
	public PluginLicense getPluginLicense()
	{
		final Option<PluginLicense> mayBeLicense = pluginLicenseManager.getLicense();
		final PluginLicense pluginLicense = mayBeLicense.get();
		return pluginLicense;
	}
}

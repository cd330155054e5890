package com.garbelia.users;

import static org.junit.Assert.*;

import com.garbelia.license.directory.LicenseManagerDirectory;
import com.garbelia.users.product.ProductImpl;
import com.atlassian.upm.api.license.entity.LicenseError;

import org.junit.Test;

/** The UPM licence decides whether the product is licensed. */
public class LicenseCheckerTest extends HostTestCase
{
	@Test
	public void upmLicenceDecidesValidityAndMessage()
	{
		String key = host.plugin().getPluginKey(), warning = "alkus.warning.all.configuration.modification.ignored";
		assertTrue(host.licenseListeners().contains(host.component(LicenseChecker.class)));
		assertEquals(key, host.component(LicenseManagerDirectory.class).getPluginKey());
		ProductImpl product = ProductImpl.getInstance();
		assertFalse(product.isLicenseValid());
		String message = product.getLicenseHtmlMessage(warning);
		assertTrue(message, message.contains(host.getI18nHelper().getText("alk.msg.error.product.license.not.valid", key)));
		assertTrue(message, message.contains(host.getI18nHelper().getText(warning)));
		host.setLicense();
		assertTrue(product.isLicenseValid());
		assertEquals("", product.getLicenseHtmlMessage(warning));
		host.setInvalidLicense(LicenseError.EXPIRED);
		assertFalse(product.isLicenseValid());
		host.removeLicense();
		assertFalse(product.isLicenseValid());
	}
}

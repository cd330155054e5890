// Stand-in for Jira's API: UPM's licence of the calling plug-in.
package com.atlassian.upm.api.license;

import com.atlassian.upm.api.license.entity.PluginLicense;
import com.atlassian.upm.api.util.Option;

public interface PluginLicenseManager
{
	String getPluginKey();

	Option<PluginLicense> getLicense();
}

// Stand-in for Jira's API: a plug-in licence known to UPM.
package com.atlassian.upm.api.license.entity;

import com.atlassian.upm.api.util.Option;

public interface PluginLicense
{
	boolean isValid();

	Option<LicenseError> getError();
}

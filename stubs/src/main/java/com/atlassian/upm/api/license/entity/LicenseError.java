// Stand-in for Jira's API: why a UPM licence is not valid.
package com.atlassian.upm.api.license.entity;

public enum LicenseError
{
	EXPIRED
}

// Stand-in for Jira's API: HTTP request methods.
package com.atlassian.jira.security.request;

public enum RequestMethod
{
	GET, POST
}

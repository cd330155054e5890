// Stand-in for Jira's API: the request parameters of a form.
package com.atlassian.jira.issue.transport;

import java.util.Map;

public class ActionParamsImpl implements ActionParams
{
	private final Map<String, String[]> params;

	public ActionParamsImpl(Map<String, String[]> _params)
	{
		params = _params;
	}

	public String[] getValuesForKey(String _key)
	{
		return params.get(_key);
	}
}

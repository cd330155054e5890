// Stand-in for Jira's API: one changed field of an issue's history.
package com.atlassian.jira.issue.history;

import java.sql.Timestamp;

public class ChangeItemBean
{
	private final String field;
	private final String to;
	private final Timestamp created;

	public ChangeItemBean( String _field, String _to, Timestamp _created )
	{
		field = _field;
		to = _to;
		created = _created;
	}

	public String getField()
	{
		return field;
	}

	public String getTo()
	{
		return to;
	}

	public Timestamp getCreated()
	{
		return created;
	}
}

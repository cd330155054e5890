// Stand-in for Jira's API: the right-hand side of a JQL clause.
package com.atlassian.query.operand;

public interface Operand
{
	String getName();

	String getDisplayString();
}

// Stand-in for Jira's API: a test on one object.
package com.atlassian.jira.util;

public interface Predicate<T>
{
	boolean evaluate( T _input );
}

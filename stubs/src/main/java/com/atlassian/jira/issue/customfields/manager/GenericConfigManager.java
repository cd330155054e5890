// Stand-in for Jira's API: stores configuration objects by data type and key.
package com.atlassian.jira.issue.customfields.manager;

public interface GenericConfigManager
{
	void create( String _dataType, String _key, Object _obj );

	void update( String _dataType, String _key, Object _obj );

	Object retrieve( String _dataType, String _key );

	void remove( String _dataType, String _key );
}

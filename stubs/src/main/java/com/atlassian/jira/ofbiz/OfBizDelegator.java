// Stand-in for Jira's API: finds and stores database rows as generic values.
package com.atlassian.jira.ofbiz;

import java.util.List;
import java.util.Map;

import org.ofbiz.core.entity.GenericValue;

public interface OfBizDelegator
{
	List<GenericValue> findByAnd( String _entityName, Map<String, ?> _fields );

	void store( GenericValue _value );
}

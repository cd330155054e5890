// Stand-in for Jira's API: access to issue link types.
package com.atlassian.jira.issue.link;

import java.util.Collection;

public interface IssueLinkTypeManager
{
	Collection<IssueLinkType> getIssueLinkTypes();

	Collection<IssueLinkType> getIssueLinkTypesByStyle( String _style );

	Collection<IssueLinkType> getIssueLinkTypesByName( String _name );

	IssueLinkType getIssueLinkType( Long _id );
}

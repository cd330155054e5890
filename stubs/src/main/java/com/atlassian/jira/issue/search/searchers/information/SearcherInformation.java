// Stand-in for Jira's API: what a searcher searches and the indexers that fill its index.
package com.atlassian.jira.issue.search.searchers.information;

import com.atlassian.jira.issue.fields.Field;
import com.atlassian.jira.issue.index.indexers.FieldIndexer;

import java.util.List;

public interface SearcherInformation<T extends Field>
{
	String getId();

	String getNameKey();

	List<FieldIndexer> getRelatedIndexers();
}

// Stand-in for Jira's API: what a custom field searcher searches and the indexers that fill its index.
package com.atlassian.jira.issue.customfields.searchers.information;

import com.atlassian.jira.issue.fields.CustomField;
import com.atlassian.jira.issue.index.indexers.FieldIndexer;
import com.atlassian.jira.issue.search.searchers.information.SearcherInformation;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

public class CustomFieldSearcherInformation implements SearcherInformation<CustomField>
{
	private final String id;
	private final String nameKey;
	private final List<FieldIndexer> indexers;

	public CustomFieldSearcherInformation(String _id, String _nameKey, List<? extends FieldIndexer> _indexers, AtomicReference<CustomField> _fieldReference)
	{
		id = _id;
		nameKey = _nameKey;
		indexers = new ArrayList<FieldIndexer>(_indexers);
	}

	public String getId()
	{
		return id;
	}

	public String getNameKey()
	{
		return nameKey;
	}

	public List<FieldIndexer> getRelatedIndexers()
	{
		return indexers;
	}
}

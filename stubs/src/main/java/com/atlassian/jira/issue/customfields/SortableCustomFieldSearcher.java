// Stand-in for Jira's API: a custom field searcher that issues can be sorted by.
package com.atlassian.jira.issue.customfields;

import com.atlassian.jira.issue.fields.CustomField;
import com.atlassian.jira.issue.search.LuceneFieldSorter;

public interface SortableCustomFieldSearcher
{
	LuceneFieldSorter getSorter(CustomField customField);
}

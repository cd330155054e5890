// Stand-in for Jira's API: the searcher of a custom field, its parts made by init(CustomField).
package com.atlassian.jira.issue.customfields;

import com.atlassian.jira.issue.customfields.searchers.CustomFieldSearcherClauseHandler;
import com.atlassian.jira.issue.fields.CustomField;
import com.atlassian.jira.issue.search.searchers.information.SearcherInformation;
import com.atlassian.jira.issue.search.searchers.renderer.SearchRenderer;
import com.atlassian.jira.issue.search.searchers.transformer.SearchInputTransformer;
import com.atlassian.jira.plugin.customfield.CustomFieldSearcherModuleDescriptor;

public interface CustomFieldSearcher
{
	void init(CustomFieldSearcherModuleDescriptor customFieldSearcherModuleDescriptor);

	CustomFieldSearcherModuleDescriptor getDescriptor();

	void init(CustomField field);

	SearcherInformation<CustomField> getSearchInformation();

	SearchInputTransformer getSearchInputTransformer();

	SearchRenderer getSearchRenderer();

	CustomFieldSearcherClauseHandler getCustomFieldSearcherClauseHandler();
}

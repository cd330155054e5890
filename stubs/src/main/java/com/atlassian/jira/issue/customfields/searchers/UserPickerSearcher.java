// Stand-in for Jira's API: Jira's user picker searcher, only created and initialised here (its search parts are not stood in).
package com.atlassian.jira.issue.customfields.searchers;

import com.atlassian.jira.bc.user.search.UserSearchService;
import com.atlassian.jira.issue.customfields.converters.UserConverter;
import com.atlassian.jira.issue.customfields.searchers.transformer.CustomFieldInputHelper;
import com.atlassian.jira.issue.fields.CustomField;
import com.atlassian.jira.issue.search.searchers.information.SearcherInformation;
import com.atlassian.jira.issue.search.searchers.renderer.SearchRenderer;
import com.atlassian.jira.issue.search.searchers.transformer.SearchInputTransformer;
import com.atlassian.jira.jql.operand.JqlOperandResolver;
import com.atlassian.jira.jql.resolver.UserResolver;
import com.atlassian.jira.security.JiraAuthenticationContext;
import com.atlassian.jira.user.util.UserManager;
import com.atlassian.jira.web.FieldVisibilityManager;

public class UserPickerSearcher extends AbstractInitializationCustomFieldSearcher
{
	public UserPickerSearcher(UserResolver _userResolver, JqlOperandResolver _operandResolver, JiraAuthenticationContext _context, UserConverter _userConverter,
			UserSearchService _userSearchService, CustomFieldInputHelper _customFieldInputHelper, UserManager _userManager,
			FieldVisibilityManager _fieldVisibilityManager)
	{
	}

	public void init(CustomField _field)
	{
	}

	public SearcherInformation<CustomField> getSearchInformation()
	{
		throw new UnsupportedOperationException("Jira's user picker search is not part of the stand-in");
	}

	public SearchInputTransformer getSearchInputTransformer()
	{
		throw new UnsupportedOperationException("Jira's user picker search form is not part of the stand-in");
	}

	public SearchRenderer getSearchRenderer()
	{
		throw new UnsupportedOperationException("Jira's user picker search form is not part of the stand-in");
	}

	public CustomFieldSearcherClauseHandler getCustomFieldSearcherClauseHandler()
	{
		throw new UnsupportedOperationException("Jira's user picker JQL is not part of the stand-in");
	}
}

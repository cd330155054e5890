/*
 * Reuses the standard user picker searcher for the users-from-selected-role field. It passes its
 * injected resolvers, context, input helper and managers straight to UserPickerSearcher and adds
 * only a user converter and a user search service fetched from ComponentAccessor.
 */
package com.garbelia.users.issue.customfields.searcher;

import com.atlassian.jira.bc.user.search.UserSearchService;
import com.atlassian.jira.component.ComponentAccessor;
import com.atlassian.jira.issue.customfields.converters.UserConverter;
import com.atlassian.jira.issue.customfields.searchers.UserPickerSearcher;
import com.atlassian.jira.issue.customfields.searchers.transformer.CustomFieldInputHelper;
import com.atlassian.jira.jql.operand.JqlOperandResolver;
import com.atlassian.jira.jql.resolver.UserResolver;
import com.atlassian.jira.security.JiraAuthenticationContext;
import com.atlassian.jira.user.util.UserManager;
import com.atlassian.jira.web.FieldVisibilityManager;

/**
 * User picker searcher for the users from selected role field
 */
public class UsersFromSelectecRoleSearcher extends UserPickerSearcher
{

	public UsersFromSelectecRoleSearcher(final UserResolver userResolver, final JqlOperandResolver operandResolver, final JiraAuthenticationContext context,
			final CustomFieldInputHelper customFieldInputHelper, final UserManager userManager, final FieldVisibilityManager fieldVisibilityManager)
	{
		// The two lookups are static helpers because arguments to super(...) cannot call instance
		// methods.
		super(userResolver, operandResolver, context, getUserConverter(), getUserSearchService(), customFieldInputHelper, userManager, fieldVisibilityManager);

	}

	private static UserConverter getUserConverter()
	{
		return ComponentAccessor.getComponentOfType(UserConverter.class);
	}

	private static UserSearchService getUserSearchService()
	{
		return ComponentAccessor.getOSGiComponentInstanceOfType(UserSearchService.class);
	}
}

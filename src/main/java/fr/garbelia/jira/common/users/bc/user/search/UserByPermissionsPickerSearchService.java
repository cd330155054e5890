package fr.garbelia.jira.common.users.bc.user.search;

import com.atlassian.jira.bc.JiraServiceContext;
import com.atlassian.jira.bc.user.search.UserSearchService;

/**
 * Search service of the user pickers whose users must hold permissions.
 */
public class UserByPermissionsPickerSearchService implements UserSearchService
{
	/**
	 * The picker's users are searched through ajax for a logged-in user only.
	 * 
	 * @param _serviceContext
	 *            the context of the call
	 * @return true when the context holds a logged-in user
	 */
	@Override
	public boolean canPerformAjaxSearch(JiraServiceContext _serviceContext)
	{
		return _serviceContext != null && _serviceContext.getLoggedInApplicationUser() != null;
	}
}

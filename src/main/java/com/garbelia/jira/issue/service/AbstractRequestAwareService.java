package com.garbelia.jira.issue.service;

import com.garbelia.jira.issue.search.IssueSearchResults;
import com.garbelia.jira.issue.search.SearchServiceProxy;
import com.atlassian.configurable.ObjectConfigurationException;
import com.atlassian.jira.bc.JiraServiceContext;
import com.atlassian.jira.bc.JiraServiceContextImpl;
import com.atlassian.jira.bc.filter.SearchRequestService;
import com.atlassian.jira.component.ComponentAccessor;
import com.atlassian.jira.exception.DataAccessException;
import com.atlassian.jira.issue.Issue;
import com.atlassian.jira.issue.IssueManager;
import com.atlassian.jira.issue.MutableIssue;
import com.atlassian.jira.issue.search.SearchException;
import com.atlassian.jira.issue.search.SearchRequest;
import com.atlassian.jira.security.JiraAuthenticationContext;
import com.atlassian.jira.security.JiraAuthenticationContextImpl;
import com.atlassian.jira.service.AbstractService;
import com.atlassian.jira.service.ServiceException;
import com.atlassian.jira.user.ApplicationUser;
import com.atlassian.jira.user.util.UserManager;
import com.atlassian.jira.web.bean.PagerFilter;
import com.atlassian.jira.workflow.IssueWorkflowManager;
import com.opensymphony.module.propertyset.PropertySet;

import fr.garbelia.logger.Logger;

import java.util.Collections;
import java.util.Iterator;
import java.util.List;

public abstract class AbstractRequestAwareService	extends AbstractService
										implements ResquestAwareService {

	private static final Logger log = Logger.getLogger(AbstractRequestAwareService.class);

	protected SearchRequestService searchRequestService;
	protected IssueManager issueManager;
	protected UserManager userManager;
	protected JiraAuthenticationContext authenticationContext;
	protected IssueWorkflowManager issueWorkflowManager;

	private String requestId;
	private ApplicationUser userSearcher;

	public AbstractRequestAwareService()
	{
		authenticationContext = ComponentAccessor.getJiraAuthenticationContext();

		searchRequestService = ComponentAccessor.getOSGiComponentInstanceOfType(SearchRequestService.class);
		issueWorkflowManager = ComponentAccessor.getOSGiComponentInstanceOfType(IssueWorkflowManager.class);
		issueManager = ComponentAccessor.getOSGiComponentInstanceOfType(IssueManager.class);
		userManager = ComponentAccessor.getOSGiComponentInstanceOfType(UserManager.class);
	}

	@Override
	public void run()
	{
		// run the service as the configured searcher, then restore the previous user
		final ApplicationUser previousUser = authenticationContext.getUser();
		try {
			authenticationContext.setLoggedInUser(getUserSearcher());
			JiraAuthenticationContextImpl.clearRequestCache();

			validate();
			runService();

		} catch (ServiceException e) {
			log.error("[" + this.getName() + " Service] failed ...");
			e.printStackTrace();
		} finally {
			authenticationContext.setLoggedInUser(previousUser);
			
			JiraAuthenticationContextImpl.clearRequestCache();
		}
	}

	@Override
	public abstract void validate() throws ServiceException;

	@Override
	public void runService()
			throws ServiceException
	{
		log.info("[" + this.getName() + " Service] started ...");


		final List<Issue> issues = getIssues();

		this.runServiceOnIssues(issues);

		log.info("[" + this.getName() + " Service] ended ...");
	}

	/**
	 * Runs the service on each issue of a list
	 *
	 * @param _issues A list of Issues
	 */
	@Override
	public void runServiceOnIssues(final List _issues) throws ServiceException
	{
		long issueRunned = 0;
		log.info("[" + this.getName() + " Service] " + _issues.size() + " issues to scan ...");
		for (Iterator iterator = _issues.iterator(); iterator.hasNext();) {
			
			issueRunned += 1;
			
			if ((issueRunned % 10) == 0) {
				log.warn("Service running on Issue " + (issueRunned-10) + " to " + issueRunned + " ...");
			}
			
			final Issue issue = (Issue) iterator.next();
			final MutableIssue mIssue = issueManager.getIssueObject(issue.getId());
			
		    runServiceOnIssue(mIssue);
		}
	}

	@Override
	public abstract void runServiceOnIssue(final MutableIssue _issue) throws ServiceException;

	/**
	 * set the user authenticated to play the Service.
	 * It can be overidden by the "ISSUE_REQUESTER" or "SEARCHER"
	 *
	 * @param _userSearcher The user to run the service as
	 */
	protected void setUserSearcher(final ApplicationUser _userSearcher)
	{
		userSearcher = _userSearcher;
	}

	/**
	 * Get the user to perform the search as.
	 *
	 * @return The {@code ApplicationUser} configured for this service.
	 */
	public ApplicationUser getUserSearcher()
	{
		return userSearcher;
	}

	/**
	 * Initialisation - Get the individual parameters for this service
	 */
	@Override
	public void init(final PropertySet _props) throws ObjectConfigurationException
	{
		super.init(_props);

		// saved filter id
		if (this.hasProperty(REQUEST_KEY)) {
			requestId = this.getProperty(REQUEST_KEY);
		}

		if (this.hasProperty(SEARCHER_KEY)) {
			userSearcher =  getDefaultSearcher(this.getProperty(SEARCHER_KEY));
		}

		// if no searcher query on issue requester is ok too.
		if ((userSearcher == null) && this.hasProperty(ISSUE_REQUESTER)) {
			userSearcher = getDefaultSearcher(this.getProperty(ISSUE_REQUESTER));
		}

	}

	protected ApplicationUser getDefaultSearcher (final String _searcherKey)
	{
		final ApplicationUser searcherUser = userManager.getUserByKey(_searcherKey);
		if (searcherUser == null) {
			log.error("Service configuration error: cannot find user (" + _searcherKey + ").");
		}
		return searcherUser;
	}

	/**
	 * @return the search request defined by this service's settings
	 */
	public SearchRequest getSearchRequest()
	{
		SearchRequest sr = null;
		if ((requestId != null) && !requestId.equals("-1") && !requestId.equals("")) {
			sr = getSearchRequest(Long.valueOf(requestId));
		}
		return sr;
	}

	protected SearchRequest getSearchRequest(final Long filterId)
	{
		try {
			final JiraServiceContext serviceCtx = new JiraServiceContextImpl(getUserSearcher());

			return searchRequestService.getFilter(serviceCtx, filterId);
		} catch (DataAccessException e) {
			log.error(e);
			return null;
		}
	}

	/**
	 * Runs the specified search request
	 *
	 * @param _searchRequest The {@code SearchRequest} to run
	 * @return the results of, or null if there has been a problem
	 */
	protected IssueSearchResults getSearchResults(final SearchRequest _searchRequest)
	{
		if (_searchRequest == null) {
			return null;
		}

		try {

			return SearchServiceProxy.search (
					_searchRequest.getQuery(),
					getUserSearcher(),
					PagerFilter.getUnlimitedFilter()
			);

		} catch (SearchException e) {
			log.error("Could not get issues", e);
			return null;
		}
	}

	protected List<Issue> getIssues()
	{
		List<Issue> issues = Collections.emptyList();

		final SearchRequest srq = getSearchRequest();
		if (srq != null) {
			log.warn("Searching for issues using ...\n" + srq.toString() + "\n\n");
			final IssueSearchResults srs = getSearchResults(srq);
			if (srs != null) {
				issues = srs.getIssues();
			} else {
				issues = Collections.emptyList();
			}
		}
		return issues;
	}
}

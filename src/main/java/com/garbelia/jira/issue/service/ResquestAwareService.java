package com.garbelia.jira.issue.service;

import com.atlassian.jira.issue.MutableIssue;
import com.atlassian.jira.service.ServiceException;

import java.util.List;

public interface ResquestAwareService
{
	/**
	 * Parameter name of the saved-filter id
	 */
	public static final String REQUEST_KEY = "REQUEST";
	public static final String SEARCHER_KEY = "SEARCHER";
	
	public static final String ISSUE_REQUESTER = "ISSUE_REQUESTER";

	/** 
	 * JIRA lifecyle
	 * @throws ServiceException
	 */
	public void validate() throws ServiceException;
	
	public void runService() throws ServiceException;
	
	/** 
	 * JIRA lifecyle
	 * @throws ServiceException
	 */
	public void runServiceOnIssues(final List _issues) throws ServiceException;
	
	public void runServiceOnIssue(final MutableIssue _issue) throws ServiceException;
}

package com.garbelia.jira.issue.index;

import com.atlassian.jira.component.ComponentAccessor;
import com.atlassian.jira.issue.Issue;
import com.atlassian.jira.issue.index.IndexException;
import com.atlassian.jira.issue.index.IssueIndexingService;

public class IndexServiceProxy {

	public static void reIndex(Issue _issue) throws IndexException {
		IssueIndexingService	issueIndexingService = ComponentAccessor.getComponent(IssueIndexingService.class);
		
		issueIndexingService.reIndex(_issue);
	}
	
}

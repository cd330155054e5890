package com.garbelia.jira.issue.service;

import static org.junit.Assert.*;

import com.atlassian.jira.component.ComponentAccessor;
import com.atlassian.jira.issue.MutableIssue;
import com.atlassian.jira.service.ServiceException;
import com.atlassian.query.QueryImpl;
import com.atlassian.query.clause.TerminalClauseImpl;
import com.atlassian.query.operator.Operator;
import com.garbelia.jira.issue.index.IndexServiceProxy;
import com.garbelia.users.HostTestCase;
import com.opensymphony.module.propertyset.PropertySet;
import com.opensymphony.module.propertyset.PropertySetManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import org.junit.Test;

public class RequestAwareServiceTest extends HostTestCase
{
	/** The caller's service: re-indexes each issue of the filter, noting whom it runs as. */
	static class ReIndexService extends AbstractRequestAwareService
	{
		final List<String> runs = new ArrayList<String>();

		public void validate()
		{
		}

		public void runServiceOnIssue(MutableIssue _issue) throws ServiceException
		{
			runs.add(_issue.getKey() + " as " + authenticationContext.getUser().getName());
			try
			{
				IndexServiceProxy.reIndex(_issue);
			}
			catch (Exception e)
			{
				throw new ServiceException(e.toString());
			}
		}
	}

	private String run(Object... _keyValues) throws Exception
	{
		PropertySet properties = PropertySetManager.getInstance("memory", new HashMap<Object, Object>());
		for (int i = 0; i < _keyValues.length; i += 2)
			properties.setString((String) _keyValues[i], String.valueOf(_keyValues[i + 1]));
		ReIndexService service = new ReIndexService();
		service.init(properties);
		service.run();
		assertSame(alice, ComponentAccessor.getJiraAuthenticationContext().getUser());
		return service.runs.toString();
	}

	private Long demoFilter()
	{
		host.grant("BROWSE_PROJECTS", demo, bob);
		return host.filter(new QueryImpl(new TerminalClauseImpl("project", Operator.EQUALS, "DEMO")));
	}

	@Test
	public void runsOverTheFilterAsTheSearcher() throws Exception
	{
		Long filter = demoFilter();
		MutableIssue demo2 = host.issue(demo, task, "Second");
		standin.Content.HostProject ops = host.project("OPS", "Ops");
		host.grant("BROWSE_PROJECTS", ops, bob);
		host.issue(ops, task, "Outside the filter");
		assertEquals("[DEMO-1 as bob, DEMO-2 as bob]", run("REQUEST", filter, "SEARCHER", "nobody", "ISSUE_REQUESTER", "bob"));
		assertEquals(Arrays.asList(demo1, demo2), host.reindexed());
	}

	@Test
	public void noFilterOrUnknownUserGivesNoIssues() throws Exception
	{
		Long filter = demoFilter();
		assertEquals("[]", run("SEARCHER", "bob"));
		assertEquals("[]", run("REQUEST", filter, "SEARCHER", "nobody"));
	}
}

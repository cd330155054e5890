package com.garbelia.jira.issue.renderer;

import static org.junit.Assert.*;

import com.atlassian.jira.config.properties.ApplicationProperties;
import com.atlassian.jira.project.ProjectManager;
import com.garbelia.users.HostTestCase;

import java.util.HashMap;

import org.junit.Test;

import standin.ActionRun;
import standin.Content.HostIssue;
import standin.Content.HostProject;
import webwork.action.ActionContext;

public class IssueDetailsRendererTest extends HostTestCase
{
	@Test
	public void linksIconsAndParent() throws Exception
	{
		host.property("jira.baseurl", "https://jira.example.com");
		IssueDetailsRenderer renderer = new IssueDetailsRenderer(host.getComponent(ProjectManager.class),
				host.getComponent(ApplicationProperties.class));
		HostProject rd = host.project("RD", "R&D");
		HostIssue sub = host.issue(demo, host.issueType("Bug", "/images/bug.png"), "<b>sub</b>");
		host.parent(sub, demo1);
		IssueDetailsRenderer.JiraUrlBase = null; // a plug-in loaded afresh, outside a request
		assertEquals("<a href=\"https://jira.example.com/secure/BrowseProject.jspa?id=" + rd.getId() + "\"> R&amp;D</a>",
				renderer.getHtmlURLtoProject(rd.getId()));
		IssueDetailsRenderer.JiraUrlBase = null;
		ActionContext.setRequest(ActionRun.request("ViewIssue", new HashMap<String, String[]>()));
		try
		{
			assertEquals("<a href=\"http://localhost:8080/jira/browse/DEMO-2\" title =\"DEMO-2\"> &lt;b&gt;sub&lt;/b&gt;</a>",
					renderer.getHtmlURLtoIssueOnSummary(sub));
		}
		finally
		{
			ActionContext.setContext(new ActionContext());
		}
		// the request's URL (its host is the client's) is not kept for later renderings
		assertTrue(renderer.getImgSrctoIssueTypeIcon(sub).matches("<img src='https://jira.example.com/+images/bug.png' height='16' title='Bug' />"));
		assertEquals("", renderer.getImgSrctoStatusIcon(sub));
		assertTrue(renderer.getHtmlURLstoIssuesOnKey(sub).startsWith("<span style='font-size:0.7em;'>DEMO-1</span>"));
		host.grant("BROWSE_PROJECTS", demo, alice);
		assertTrue(renderer.getHtmlURLstoIssuesOnKey(sub).startsWith(
				"<a href=\"https://jira.example.com/browse/DEMO-1\" title =\"First issue\""));
	}
}

package com.garbelia.jira.issuelink;

import static org.junit.Assert.*;

import com.garbelia.users.HostTestCase;

import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Date;
import java.util.List;

import org.junit.Before;
import org.junit.Test;

import standin.Content.HostIssue;
import standin.Content.LinkType;

public class IssueLinkHelperTest extends HostTestCase
{
	private IssueLinkHelper helper;
	private LinkType blocks, relates;

	@Before
	public void setUpHelper()
	{
		helper = IssueLinkHelperFactory.getIssueLinkHelper();
		blocks = host.linkType("Blocks", "blocks", "is blocked by");
		relates = host.linkType("Relates", "relates to", "is related to");
	}

	private static String names(Collection<IssueLinkTypeItem> _items)
	{
		List<String> names = new ArrayList<String>();
		for (IssueLinkTypeItem item : _items)
			names.add(item.getName());
		return names.toString();
	}

	@Test
	public void linkTypeItemsAndLinkedIssues() throws Exception
	{
		assertEquals("[blocks, relates to]", names(helper.getOutwardIssueLinkTypes()));
		assertEquals("[is blocked by, relates to]", names(helper.getIssueLinkTypeItems(
				Arrays.asList(blocks.getId().toString()), Arrays.asList(relates.getId().toString()))));
		HostIssue demo2 = host.issue(demo, task, "Second"), demo3 = host.issue(demo, task, "Third");
		host.link(blocks, demo1, demo2, new Timestamp(1000));
		host.link(relates, demo3, demo1, new Timestamp(5000));
		assertSame(demo2, helper.getLinkedIssue(demo1, "Blocks", true));
		assertSame(demo1, helper.getLinkedIssue(demo2, blocks, false));
		assertSame(demo3, helper.getLinkedIssue(demo1, relates.getId(), false));
		assertNull(helper.getLinkedIssue(demo1, relates.getId(), true));
		assertSame(demo3, helper.getLastLinkedIssueSince(demo1, new Date(2000)));
		assertNull(helper.getLastLinkedIssueSince(demo1, new Date(6000)));
	}

	@Test
	public void linkNameOfNoOrSeveralTypesIsAnError()
	{
		host.linkType("Blocks", "stops", "is stopped by");
		for (String name : new String[] { "Blocks", "Duplicate" })
			try
			{
				helper.getLinkedIssue(demo1, name, true);
				fail(name);
			}
			catch (Exception e)
			{
				assertTrue(e.getMessage(), e.getMessage().contains("[" + name + "]"));
			}
	}
}

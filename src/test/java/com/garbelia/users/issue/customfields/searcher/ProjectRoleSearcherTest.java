package com.garbelia.users.issue.customfields.searcher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.atlassian.jira.issue.Issue;
import com.atlassian.jira.issue.customfields.CustomFieldSearcher;
import com.atlassian.jira.issue.customfields.CustomFieldType;
import com.atlassian.jira.issue.customfields.searchers.SimpleCustomFieldClauseSanitiserValueGeneratingHandler;
import com.atlassian.jira.issue.fields.CustomField;
import com.atlassian.jira.issue.index.indexers.FieldIndexer;
import com.atlassian.jira.issue.search.LuceneFieldSorter;
import com.atlassian.jira.issue.search.searchers.transformer.SearchInputTransformer;
import com.atlassian.jira.issue.transport.ActionParamsImpl;
import com.atlassian.jira.issue.transport.FieldValuesHolder;
import com.atlassian.jira.issue.transport.FieldValuesHolderImpl;
import com.atlassian.jira.jql.query.QueryCreationContextImpl;
import com.atlassian.jira.jql.values.ClauseValuesGenerator.Result;
import com.atlassian.jira.security.roles.ProjectRole;
import com.atlassian.query.QueryImpl;
import com.atlassian.query.clause.TerminalClause;
import com.atlassian.query.clause.TerminalClauseImpl;
import com.atlassian.query.operand.EmptyOperand;
import com.atlassian.query.operand.MultiValueOperand;
import com.atlassian.query.operand.Operand;
import com.atlassian.query.operand.SingleValueOperand;
import com.atlassian.query.operator.Operator;
import com.garbelia.users.HostTestCase;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.apache.lucene.document.Document;
import org.apache.lucene.document.Field;
import org.apache.lucene.document.StringField;
import org.apache.lucene.index.DirectoryReader;
import org.apache.lucene.index.IndexWriter;
import org.apache.lucene.index.IndexWriterConfig;
import org.apache.lucene.search.IndexSearcher;
import org.apache.lucene.search.ScoreDoc;
import org.apache.lucene.store.RAMDirectory;
import org.junit.Before;
import org.junit.Test;

import standin.Content.HostIssue;

/**
 * Searching issues by a project role picker field (JQL over the field's index, autocomplete,
 * sanitiser, search form, sorter), and the Users From Selected Role searcher.
 */
@SuppressWarnings({ "rawtypes", "unchecked" })
public class ProjectRoleSearcherTest extends HostTestCase
{
	private CustomField field;
	private CustomFieldSearcher searcher;
	private SimpleCustomFieldClauseSanitiserValueGeneratingHandler handler;
	private IndexSearcher index;

	/** DEMO-1 holds Developers, DEMO-2 Testers, DEMO-3 nothing; the searcher's indexer fills the index. */
	@Before
	public void setUp() throws Exception
	{
		host.setLicense();
		field = host.customField("Role", "SingleProjectRolePicker", "ProjectRoleSearcher");
		HostIssue demo2 = host.issue(demo, task, "Second"), demo3 = host.issue(demo, task, "Third");
		CustomFieldType type = field.getCustomFieldType();
		type.updateValue(field, demo1, developers);
		type.updateValue(field, demo2, testers);
		index(demo2, demo3);
	}

	/** Indexes DEMO-1 and these issues with the indexers of the field's searcher. */
	private void index(Issue... _issues) throws Exception
	{
		searcher = host.searcher("ProjectRoleSearcher", field);
		handler = (SimpleCustomFieldClauseSanitiserValueGeneratingHandler) searcher.getCustomFieldSearcherClauseHandler();
		RAMDirectory directory = new RAMDirectory();
		IndexWriter writer = new IndexWriter(directory, new IndexWriterConfig());
		List<Issue> issues = new ArrayList<Issue>(Arrays.asList(_issues));
		issues.add(0, demo1);
		for (Issue issue : issues)
		{
			Document doc = new Document();
			doc.add(new StringField("key", issue.getKey(), Field.Store.YES));
			for (FieldIndexer indexer : (List<FieldIndexer>) searcher.getSearchInformation().getRelatedIndexers())
				indexer.addIndex(doc, issue);
			writer.addDocument(doc);
		}
		writer.close();
		index = new IndexSearcher(DirectoryReader.open(directory));
	}

	/** The keys of the issues a clause on the field finds, after the validator accepted it. */
	private String search(Operator _operator, Operand _operand) throws Exception
	{
		TerminalClause clause = new TerminalClauseImpl("Role", _operator, _operand);
		assertEquals("[]", validate(clause));
		List<String> keys = new ArrayList<String>();
		for (ScoreDoc hit : index.search(handler.getClauseQueryFactory().getQuery(new QueryCreationContextImpl(alice), clause).getLuceneQuery(), 10).scoreDocs)
			keys.add(index.doc(hit.doc).get("key"));
		Collections.sort(keys);
		return keys.toString();
	}

	private String validate(TerminalClause _clause)
	{
		return handler.getClauseValidator().validate(alice, _clause).getErrorMessages().toString();
	}

	@Test
	public void jqlFindsTheIssuesHoldingTheRoles() throws Exception
	{
		assertEquals(String.valueOf(developers.getId()), index.doc(0).get(field.getId()));
		assertEquals("[DEMO-1]", search(Operator.EQUALS, new SingleValueOperand("Developers")));
		assertEquals("[DEMO-2]", search(Operator.EQUALS, new SingleValueOperand(testers.getId())));
		assertEquals("[DEMO-1, DEMO-2]", search(Operator.IN, new MultiValueOperand("Developers", "Testers")));
		assertEquals("[DEMO-2]", search(Operator.NOT_EQUALS, new SingleValueOperand("Developers")));
		assertEquals("[DEMO-3]", search(Operator.IS, EmptyOperand.EMPTY));
	}

	@Test
	public void jqlFindsTheIssuesHoldingOneOfTheRolesOfAMultiPicker() throws Exception
	{
		field = host.customField("Roles", "MultiProjectRolePicker", "ProjectRoleSearcher");
		((CustomFieldType) field.getCustomFieldType()).updateValue(field, demo1, Arrays.asList(developers, testers));
		index();
		assertEquals("[DEMO-1]", search(Operator.EQUALS, new SingleValueOperand("Testers")));
	}

	@Test
	public void jqlRefusesUnknownRolesAndUnsupportedOperators()
	{
		assertEquals("[The project role 'Ghost' given for the field 'Role' does not exist.]",
				validate(new TerminalClauseImpl("Role", Operator.IN, new MultiValueOperand("Developers", "Ghost"))));
		assertEquals("[No project role has the id '99' given for the field 'Role'.]", validate(new TerminalClauseImpl("Role", Operator.EQUALS, 99L)));
		assertEquals("[The operator '~' is not supported by the 'Role' field.]", validate(new TerminalClauseImpl("Role", Operator.LIKE, "Ghost")));
	}

	@Test
	public void autocompleteOffersTheRolesMatchingThePrefix()
	{
		List<Result> found = handler.getClauseValuesGenerator().getPossibleValues(alice, "Role", "dev", 10).getResults();
		assertEquals(1, found.size());
		assertEquals(String.valueOf(developers.getId()), found.get(0).getValue());
		assertEquals("Developers", found.get(0).getDisplayNameParts()[0]);
		assertEquals(2, handler.getClauseValuesGenerator().getPossibleValues(alice, "Role", "", 2).getResults().size());
	}

	@Test
	public void sanitiserShowsRoleNamesOnlyToWhoMayBrowseAProject()
	{
		TerminalClause clause = new TerminalClauseImpl("Role", Operator.IN, new MultiValueOperand("Developers", "Ghost"));
		host.grant("BROWSE_PROJECTS", demo, alice);
		assertEquals(clause, handler.getClauseSanitiser().sanitise(alice, clause));
		assertEquals("Role in (" + developers.getId() + ", \"Ghost\")", handler.getClauseSanitiser().sanitise(dave, clause).toString());
	}

	@Test
	public void searchFormTurnsIntoTheClauseAndBack()
	{
		String id = String.valueOf(developers.getId());
		SearchInputTransformer transformer = searcher.getSearchInputTransformer();
		FieldValuesHolder form = new FieldValuesHolderImpl();
		transformer.populateFromParams(alice, form, new ActionParamsImpl(Collections.singletonMap(field.getId(), new String[] { id })));
		assertEquals("Role = " + id, transformer.getSearchClause(alice, form).toString());
		FieldValuesHolder fromQuery = new FieldValuesHolderImpl();
		transformer.populateFromQuery(alice, fromQuery, new QueryImpl(new TerminalClauseImpl("Role", Operator.EQUALS, "Developers")));
		assertEquals(Arrays.asList(id), field.getCustomFieldValues(fromQuery).getValuesForNullKey());
		String html = searcher.getSearchRenderer().getEditHtml(alice, fromQuery, null);
		assertTrue(html, html.contains("name=\"" + field.getId() + "\"") && html.contains("value=\"" + id + "\""));
		assertEquals("Role: Developers", searcher.getSearchRenderer().getViewHtml(alice, fromQuery, null).trim());
	}

	@Test
	public void sorterOrdersByRoleName()
	{
		LuceneFieldSorter<ProjectRole> sorter = ((ProjectRoleSearcher) searcher).getSorter(field);
		assertEquals(field.getId(), sorter.getDocumentConstant());
		List<ProjectRole> roles = new ArrayList<ProjectRole>();
		for (ProjectRole role : Arrays.asList(testers, administrators, developers))
			roles.add(sorter.getValueFromLuceneField(String.valueOf(role.getId())));
		Collections.sort(roles, sorter.getComparator());
		assertEquals("[Administrators, Developers, Testers]", roles.toString());
	}
}

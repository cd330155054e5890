package com.garbelia.users.issue.jql;

import com.garbelia.users.issue.jql.resolver.ProjectRoleIndexInfoResolver;
import com.garbelia.users.issue.jql.resolver.ProjectRoleResolver;
import com.atlassian.jira.jql.operand.JqlOperandResolver;
import com.atlassian.jira.jql.operand.QueryLiteral;
import com.atlassian.jira.jql.operator.OperatorClasses;
import com.atlassian.jira.jql.query.ClauseQueryFactory;
import com.atlassian.jira.jql.query.QueryCreationContext;
import com.atlassian.jira.jql.query.QueryFactoryResult;
import com.atlassian.query.clause.TerminalClause;
import com.atlassian.query.operator.Operator;

import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import org.apache.lucene.index.Term;
import org.apache.lucene.search.BooleanClause;
import org.apache.lucene.search.BooleanQuery;
import org.apache.lucene.search.MatchAllDocsQuery;
import org.apache.lucene.search.Query;
import org.apache.lucene.search.TermQuery;
import org.apache.lucene.search.TermRangeQuery;

/**
 * Makes the Lucene query of a JQL clause on a project role field, whose index holds role ids.
 * Supports =, !=, in, not in, is EMPTY and is not EMPTY; roles are given by name or id.
 */
public class ProjectRoleCustomFieldClauseQueryFactory implements ClauseQueryFactory {

	private final String fieldId;
	private final ProjectRoleIndexInfoResolver projectRoleIndexInfoResolver;
	private final JqlOperandResolver operandResolver;

	public ProjectRoleCustomFieldClauseQueryFactory(String _fieldId, ProjectRoleResolver _projectRoleResolver, JqlOperandResolver _operandResolver) {
		fieldId = _fieldId;
		projectRoleIndexInfoResolver = new ProjectRoleIndexInfoResolver(_projectRoleResolver);
		operandResolver = _operandResolver;
	}

	@Override
	public QueryFactoryResult getQuery(QueryCreationContext _queryCreationContext, TerminalClause _terminalClause) {
		final Operator operator = _terminalClause.getOperator();
		if (!OperatorClasses.EQUALITY_OPERATORS_WITH_EMPTY.contains(operator)) {
			return QueryFactoryResult.createFalseResult();
		}
		final List<QueryLiteral> literals = operandResolver.getValues(_queryCreationContext, _terminalClause.getOperand(), _terminalClause);
		if (literals == null || literals.isEmpty()) {
			return QueryFactoryResult.createFalseResult();
		}

		boolean empty = false;
		final Set<String> projectRoleIds = new LinkedHashSet<String>();
		for (QueryLiteral literal : literals) {
			if (literal.isEmpty()) {
				empty = true;
			} else if (literal.getLongValue() != null) {
				projectRoleIds.addAll(projectRoleIndexInfoResolver.getIndexedValues(literal.getLongValue()));
			} else {
				projectRoleIds.addAll(projectRoleIndexInfoResolver.getIndexedValues(literal.getStringValue()));
			}
		}

		if (operator == Operator.IS || operator == Operator.IS_NOT) {
			if (!empty || !projectRoleIds.isEmpty()) {
				// is and is not only take EMPTY
				return QueryFactoryResult.createFalseResult();
			}
			return new QueryFactoryResult(operator == Operator.IS ? getEmptyQuery() : getNotEmptyQuery());
		}

		if (operator == Operator.EQUALS || operator == Operator.IN) {
			final BooleanQuery.Builder query = new BooleanQuery.Builder();
			for (String projectRoleId : projectRoleIds) {
				query.add(new TermQuery(new Term(fieldId, projectRoleId)), BooleanClause.Occur.SHOULD);
			}
			if (empty) {
				query.add(getEmptyQuery(), BooleanClause.Occur.SHOULD);
			}
			return new QueryFactoryResult(query.build());
		}

		// != and not in: issues holding a role, none of those given
		final BooleanQuery.Builder query = new BooleanQuery.Builder();
		query.add(getNotEmptyQuery(), BooleanClause.Occur.MUST);
		for (String projectRoleId : projectRoleIds) {
			query.add(new TermQuery(new Term(fieldId, projectRoleId)), BooleanClause.Occur.MUST_NOT);
		}
		return new QueryFactoryResult(query.build());
	}

	/**
	 * @return the query of the issues holding a role in the field
	 */
	private Query getNotEmptyQuery() {
		return new TermRangeQuery(fieldId, null, null, true, true);
	}

	/**
	 * @return the query of the issues holding no role in the field
	 */
	private Query getEmptyQuery() {
		return new BooleanQuery.Builder().add(new MatchAllDocsQuery(), BooleanClause.Occur.MUST).add(getNotEmptyQuery(), BooleanClause.Occur.MUST_NOT)
				.build();
	}
}

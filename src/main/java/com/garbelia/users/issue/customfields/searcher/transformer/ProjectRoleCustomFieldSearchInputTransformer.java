package com.garbelia.users.issue.customfields.searcher.transformer;

import com.garbelia.users.issue.jql.resolver.ProjectRoleIndexInfoResolver;
import com.atlassian.jira.issue.customfields.searchers.transformer.CustomFieldInputHelper;
import com.atlassian.jira.issue.customfields.view.CustomFieldParams;
import com.atlassian.jira.issue.customfields.view.CustomFieldParamsImpl;
import com.atlassian.jira.issue.fields.CustomField;
import com.atlassian.jira.issue.search.ClauseNames;
import com.atlassian.jira.issue.search.searchers.transformer.FieldFlagOperandRegistry;
import com.atlassian.jira.issue.search.searchers.transformer.SearchInputTransformer;
import com.atlassian.jira.issue.transport.ActionParams;
import com.atlassian.jira.issue.transport.FieldValuesHolder;
import com.atlassian.jira.jql.operand.JqlOperandResolver;
import com.atlassian.jira.jql.operand.QueryLiteral;
import com.atlassian.jira.user.ApplicationUser;
import com.atlassian.query.Query;
import com.atlassian.query.clause.Clause;
import com.atlassian.query.clause.TerminalClause;
import com.atlassian.query.clause.TerminalClauseImpl;
import com.atlassian.query.operand.MultiValueOperand;
import com.atlassian.query.operand.Operand;
import com.atlassian.query.operand.SingleValueOperand;
import com.atlassian.query.operator.Operator;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.commons.lang.StringUtils;

/**
 * Turns the project roles chosen in the search form (their ids) into a JQL clause on the field, and a clause
 * on the field back into the chosen roles.
 */
public class ProjectRoleCustomFieldSearchInputTransformer implements SearchInputTransformer {

	/** The form value of "any role" */
	private static final String NO_VALUE = "-1";

	private final String urlParameterName;
	private final ClauseNames clauseNames;
	private final CustomField customField;
	private final JqlOperandResolver operandResolver;
	private final ProjectRoleIndexInfoResolver projectRoleIndexInfoResolver;
	private final CustomFieldInputHelper customFieldInputHelper;

	/**
	 * @param _urlParameterName the request parameter of the search form
	 * @param _clauseNames
	 * @param _customField
	 * @param _operandResolver
	 * @param _projectRoleIndexInfoResolver
	 * @param _fieldFlagOperandRegistry the form has no flag value: not used
	 * @param _customFieldInputHelper
	 */
	public ProjectRoleCustomFieldSearchInputTransformer(String _urlParameterName, ClauseNames _clauseNames, CustomField _customField,
			JqlOperandResolver _operandResolver, ProjectRoleIndexInfoResolver _projectRoleIndexInfoResolver,
			FieldFlagOperandRegistry _fieldFlagOperandRegistry, CustomFieldInputHelper _customFieldInputHelper) {
		urlParameterName = _urlParameterName;
		clauseNames = _clauseNames;
		customField = _customField;
		operandResolver = _operandResolver;
		projectRoleIndexInfoResolver = _projectRoleIndexInfoResolver;
		customFieldInputHelper = _customFieldInputHelper;
	}

	@Override
	public void populateFromParams(ApplicationUser _user, FieldValuesHolder _fieldValuesHolder, ActionParams _actionParams) {
		final String[] values = _actionParams.getValuesForKey(urlParameterName);
		if (values != null) {
			putValues(_fieldValuesHolder, getChosenValues(Arrays.asList(values)));
		}
	}

	@Override
	public Clause getSearchClause(ApplicationUser _user, FieldValuesHolder _fieldValuesHolder) {
		final CustomFieldParams params = customField.getCustomFieldValues(_fieldValuesHolder);
		if (params == null) {
			return null;
		}
		final List<String> values = getChosenValues(params.getValuesForNullKey());
		if (values.isEmpty()) {
			return null;
		}

		final List<Operand> operands = new ArrayList<Operand>();
		for (String value : values) {
			operands.add(StringUtils.isNumeric(value) ? new SingleValueOperand(Long.valueOf(value)) : new SingleValueOperand(value));
		}
		final String clauseName = customFieldInputHelper.getUniqueClauseName(_user, clauseNames.getPrimaryName(), customField.getName());
		if (operands.size() == 1) {
			return new TerminalClauseImpl(clauseName, Operator.EQUALS, operands.get(0));
		}
		return new TerminalClauseImpl(clauseName, Operator.IN, new MultiValueOperand(operands));
	}

	@Override
	public void populateFromQuery(ApplicationUser _user, FieldValuesHolder _fieldValuesHolder, Query _query) {
		if (_query == null || _query.getWhereClause() == null) {
			return;
		}
		final List<TerminalClause> clauses = new ArrayList<TerminalClause>();
		collectClauses(_query.getWhereClause(), clauses);

		final Set<String> projectRoleIds = new LinkedHashSet<String>();
		for (TerminalClause clause : clauses) {
			if (clause.getOperator() != Operator.EQUALS && clause.getOperator() != Operator.IN) {
				// other operators cannot be shown by the form
				continue;
			}
			final List<QueryLiteral> literals = operandResolver.getValues(_user, clause.getOperand(), clause);
			if (literals == null) {
				continue;
			}
			for (QueryLiteral literal : literals) {
				if (literal.getLongValue() != null) {
					projectRoleIds.addAll(projectRoleIndexInfoResolver.getIndexedValues(literal.getLongValue()));
				} else if (literal.getStringValue() != null) {
					projectRoleIds.addAll(projectRoleIndexInfoResolver.getIndexedValues(literal.getStringValue()));
				}
			}
		}
		putValues(_fieldValuesHolder, new ArrayList<String>(projectRoleIds));
	}

	/**
	 * Collect the terminal clauses on this field
	 */
	private void collectClauses(Clause _clause, List<TerminalClause> _clauses) {
		if (_clause instanceof TerminalClause) {
			if (clauseNames.contains(_clause.getName())) {
				_clauses.add((TerminalClause) _clause);
			}
		} else {
			for (Clause subClause : _clause.getClauses()) {
				collectClauses(subClause, _clauses);
			}
		}
	}

	/**
	 * @return the values that choose a role (blanks and "any" left out)
	 */
	private static List<String> getChosenValues(Collection<String> _values) {
		final List<String> chosen = new ArrayList<String>();
		if (_values != null) {
			for (String value : _values) {
				if (StringUtils.isNotBlank(value) && !NO_VALUE.equals(value.trim())) {
					chosen.add(value.trim());
				}
			}
		}
		return chosen;
	}

	private void putValues(FieldValuesHolder _fieldValuesHolder, List<String> _values) {
		if (!_values.isEmpty()) {
			final Map<String, Collection<String>> params = Collections.<String, Collection<String>> singletonMap(null, _values);
			_fieldValuesHolder.put(customField.getId(), new CustomFieldParamsImpl(customField, params));
		}
	}
}

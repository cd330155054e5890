package com.garbelia.users.issue.jql.permission;

import com.garbelia.users.issue.jql.resolver.ProjectRoleResolver;
import com.atlassian.jira.jql.operand.JqlOperandResolver;
import com.atlassian.jira.jql.operand.QueryLiteral;
import com.atlassian.jira.jql.permission.ClauseSanitiser;
import com.atlassian.jira.security.PermissionManager;
import com.atlassian.jira.security.plugin.ProjectPermissionKey;
import com.atlassian.jira.user.ApplicationUser;
import com.atlassian.query.clause.Clause;
import com.atlassian.query.clause.TerminalClause;
import com.atlassian.query.clause.TerminalClauseImpl;
import com.atlassian.query.operand.EmptyOperand;
import com.atlassian.query.operand.MultiValueOperand;
import com.atlassian.query.operand.Operand;
import com.atlassian.query.operand.SingleValueOperand;

import java.util.ArrayList;
import java.util.List;

/**
 * Sanitises a JQL clause on a project role field: a searcher who may browse no project does not see the
 * names of the roles, they are replaced by the role ids.
 */
public class ProjectRoleClauseValueSanitiser implements ClauseSanitiser {

	private static final ProjectPermissionKey BROWSE_PROJECTS = new ProjectPermissionKey("BROWSE_PROJECTS");

	private final PermissionManager permissionManager;
	private final JqlOperandResolver operandResolver;
	private final ProjectRoleResolver projectRoleResolver;

	public ProjectRoleClauseValueSanitiser(PermissionManager _permissionManager, JqlOperandResolver _operandResolver, ProjectRoleResolver _projectRoleResolver) {
		permissionManager = _permissionManager;
		operandResolver = _operandResolver;
		projectRoleResolver = _projectRoleResolver;
	}

	@Override
	public Clause sanitise(ApplicationUser _searcher, TerminalClause _terminalClause) {
		if (permissionManager.hasProjects(BROWSE_PROJECTS, _searcher)) {
			return _terminalClause;
		}
		final List<QueryLiteral> literals = operandResolver.getValues(_searcher, _terminalClause.getOperand(), _terminalClause);
		if (literals == null) {
			return _terminalClause;
		}

		boolean sanitised = false;
		final List<Operand> operands = new ArrayList<Operand>();
		for (QueryLiteral literal : literals) {
			if (literal.isEmpty()) {
				operands.add(EmptyOperand.EMPTY);
			} else if (literal.getStringValue() != null && projectRoleResolver.nameExists(literal.getStringValue())) {
				for (String projectRoleId : projectRoleResolver.getIdsFromName(literal.getStringValue())) {
					operands.add(new SingleValueOperand(Long.valueOf(projectRoleId)));
				}
				sanitised = true;
			} else {
				operands.add(literal.getLongValue() != null ? new SingleValueOperand(literal.getLongValue()) : new SingleValueOperand(literal.getStringValue()));
			}
		}
		if (!sanitised) {
			return _terminalClause;
		}
		final Operand operand = operands.size() == 1 && !operandResolver.isListOperand(_terminalClause.getOperand()) ? operands.get(0)
				: new MultiValueOperand(operands);
		return new TerminalClauseImpl(_terminalClause.getName(), _terminalClause.getOperator(), operand);
	}
}

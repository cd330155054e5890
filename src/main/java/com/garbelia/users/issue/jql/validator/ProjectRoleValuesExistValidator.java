package com.garbelia.users.issue.jql.validator;

import com.garbelia.users.issue.jql.resolver.ProjectRoleIndexInfoResolver;
import com.atlassian.jira.jql.operand.JqlOperandResolver;
import com.atlassian.jira.jql.operand.QueryLiteral;
import com.atlassian.jira.security.PermissionManager;
import com.atlassian.jira.security.roles.ProjectRoleManager;
import com.atlassian.jira.user.ApplicationUser;
import com.atlassian.jira.util.I18nHelper;
import com.atlassian.jira.util.MessageSet;
import com.atlassian.jira.util.MessageSetImpl;
import com.atlassian.query.clause.TerminalClause;

import java.util.List;

/**
 * Checks that every project role named in a JQL clause exists.
 */
public class ProjectRoleValuesExistValidator {

	private final JqlOperandResolver operandResolver;
	private final ProjectRoleIndexInfoResolver projectRoleIndexInfoResolver;
	private final I18nHelper.BeanFactory beanFactory;

	/**
	 * @param _operandResolver
	 * @param _projectRoleIndexInfoResolver
	 * @param _permissionManager project roles are not restricted by permissions: not used
	 * @param _projectRoleManager roles are found through the index info resolver: not used
	 * @param _beanFactory
	 */
	public ProjectRoleValuesExistValidator(JqlOperandResolver _operandResolver, ProjectRoleIndexInfoResolver _projectRoleIndexInfoResolver,
			PermissionManager _permissionManager, ProjectRoleManager _projectRoleManager, I18nHelper.BeanFactory _beanFactory) {
		operandResolver = _operandResolver;
		projectRoleIndexInfoResolver = _projectRoleIndexInfoResolver;
		beanFactory = _beanFactory;
	}

	/**
	 * Validate the values of the clause: an error for each unknown role
	 * 
	 * @param _searcher the user running the search
	 * @param _terminalClause the clause
	 * @return the error messages
	 */
	public MessageSet validate(ApplicationUser _searcher, TerminalClause _terminalClause) {
		final MessageSet messageSet = new MessageSetImpl();
		final List<QueryLiteral> literals = operandResolver.getValues(_searcher, _terminalClause.getOperand(), _terminalClause);
		if (literals == null) {
			return messageSet;
		}
		for (QueryLiteral literal : literals) {
			if (literal.isEmpty()) {
				continue;
			}
			if (literal.getLongValue() != null) {
				if (projectRoleIndexInfoResolver.getIndexedValues(literal.getLongValue()).isEmpty()) {
					messageSet.addErrorMessage(getI18n(_searcher).getText("alkus.jql.projectrole.error.no.role.for.id", _terminalClause.getName(),
							literal.getLongValue().toString()));
				}
			} else if (projectRoleIndexInfoResolver.getIndexedValues(literal.getStringValue()).isEmpty()) {
				messageSet.addErrorMessage(getI18n(_searcher).getText("alkus.jql.projectrole.error.no.role.for.name", _terminalClause.getName(),
						literal.getStringValue()));
			}
		}
		return messageSet;
	}

	I18nHelper getI18n(ApplicationUser _searcher) {
		return beanFactory.getInstance(_searcher);
	}
}

/*
 * Validates a JQL clause on project roles in two stages. First it checks that the clause's
 * operator is one of the equality operators that also allow EMPTY. Then, only if that stage
 * reported no errors, it checks that the clause's values name existing project roles. The
 * constructor builds both stage validators once through package-visible factory methods. The
 * values validator wraps the role resolver in an index-info resolver and also gets the permission
 * manager, role manager and i18n bean factory.
 */
package com.garbelia.users.issue.jql.validator;

import com.garbelia.users.issue.jql.resolver.ProjectRoleIndexInfoResolver;
import com.garbelia.users.issue.jql.resolver.ProjectRoleResolver;
import com.atlassian.jira.jql.operand.JqlOperandResolver;
import com.atlassian.jira.jql.operator.OperatorClasses;
import com.atlassian.jira.jql.validator.ClauseValidator;
import com.atlassian.jira.jql.validator.SupportedOperatorsValidator;
import com.atlassian.jira.security.PermissionManager;
import com.atlassian.jira.security.roles.ProjectRoleManager;
import com.atlassian.jira.user.ApplicationUser;
import com.atlassian.jira.util.I18nHelper;
import com.atlassian.jira.util.MessageSet;
import com.atlassian.query.clause.TerminalClause;

public class ProjectRoleValidator implements ClauseValidator {
    private final ProjectRoleValuesExistValidator projectRoleValuesExistValidator;
    private final SupportedOperatorsValidator supportedOperatorsValidator;
    private final I18nHelper.BeanFactory beanFactory;

    public ProjectRoleValidator(ProjectRoleResolver projectRoleResolver,
                                JqlOperandResolver operandResolver, PermissionManager permissionManager,ProjectRoleManager projectRoleManager,
                                I18nHelper.BeanFactory beanFactory) {
        // The bean factory has to be assigned before getValuesValidator runs, because that factory
        // method reads this field; if the two lines were swapped, the values validator would be
        // built with a null bean factory.
        this.beanFactory = beanFactory;
        projectRoleValuesExistValidator = getValuesValidator(projectRoleResolver, operandResolver, permissionManager,projectRoleManager);
        supportedOperatorsValidator = getSupportedOperatorsValidator();
    }

    public MessageSet validate(ApplicationUser searcher, final TerminalClause terminalClause) {
        MessageSet messageSet = supportedOperatorsValidator.validate(searcher, terminalClause);
        // The value check is skipped when the operator is rejected, so a bad operator yields only
        // operator errors. Otherwise the value messages are merged into the set returned by the
        // operator check, and that combined set is what the method returns.
        if (!messageSet.hasAnyErrors()) {
            messageSet.addMessageSet(projectRoleValuesExistValidator.validate(searcher, terminalClause));
        }
        return messageSet;
    }

    /**
     * Package-visible and not final, so a subclass in the same package can supply another operator
     * validator; note that the constructor calls it before the subclass's own fields are set.
     */
    SupportedOperatorsValidator getSupportedOperatorsValidator() {
        return new SupportedOperatorsValidator(OperatorClasses.EQUALITY_OPERATORS_WITH_EMPTY);
    }

    /**
     * Reads the beanFactory field instead of taking it as a parameter, which is why the
     * constructor must assign that field first.
     */
    ProjectRoleValuesExistValidator getValuesValidator(ProjectRoleResolver projectRoleResolver, JqlOperandResolver operandResolver, PermissionManager permissionManager,ProjectRoleManager projectRoleManager) {
        return new ProjectRoleValuesExistValidator(operandResolver, new ProjectRoleIndexInfoResolver(projectRoleResolver), permissionManager,projectRoleManager, beanFactory);
    }

}

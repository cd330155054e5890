/*
 * Supplies autocomplete values for a JQL clause by listing the role manager's project roles and
 * keeping those whose id, name or description contains the typed prefix, ignoring case. Each match
 * becomes a result keyed by the role id, and the loop stops at the result limit.
 */
package com.garbelia.users.issue.jql.values;

import com.atlassian.jira.jql.values.ClauseValuesGenerator;
import com.atlassian.jira.security.roles.ProjectRole;
import com.atlassian.jira.security.roles.ProjectRoleManager;
import com.atlassian.jira.user.ApplicationUser;
import com.atlassian.jira.web.bean.I18nBean;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Locale;

import org.apache.commons.lang.StringUtils;

public class ProjectRoleClauseValuesGenerator implements ClauseValuesGenerator {
    
    private final ProjectRoleManager projectRoleManager;
    public ProjectRoleClauseValuesGenerator(ProjectRoleManager projectRoleManager) {
        this.projectRoleManager = projectRoleManager;
    }

    @Override
    public Results getPossibleValues(ApplicationUser searcher, String jqlClauseName, String valuePrefix, int maxNumResults) {
        
        List<Result> resultVals = new ArrayList<Result>();
        Collection<ProjectRole> projectRoles = projectRoleManager.getProjectRoles();
        for (ProjectRole projectRole : projectRoles) {
            // Checked before matching, so a limit of 0 returns no results; a negative limit never
            // equals the size and caps nothing.
            if (resultVals.size() == maxNumResults)
                break;
            String projectRoleId = projectRole.getId().toString();
            String projectRoleName = projectRole.getName().toLowerCase();
            // A null description becomes empty so the later contains call cannot fail.
            String projectRoleDescription = (projectRole.getDescription() != null) ? projectRole.getDescription().toLowerCase() : "";
            if (valueMatchesProjectRole(valuePrefix, projectRoleId,projectRoleName,projectRoleDescription)){
                resultVals.add(new Result (projectRole.getId().toString(),
                        new String[]{projectRole.getName(),projectRole.getDescription()," (" + projectRole.getId() + ")"}));
            }
        }
        return new Results(resultVals);
    }
    
    private boolean valueMatchesProjectRole(String valuePrefix,String projectRoleId,String projectRoleName,String projectRoleDescription) {
        // A null, empty or whitespace-only prefix matches every role, up to the limit.
        if(StringUtils.isBlank(valuePrefix))
            return true;
        // The role fields are already lower-cased, so only the prefix needs lowering; "Dev"
        // matches "developers".
        if(projectRoleId.contains(valuePrefix.toLowerCase()))
            return true;
        if(projectRoleName.contains(valuePrefix.toLowerCase()))
            return true;
        if(projectRoleDescription.contains(valuePrefix.toLowerCase()))
            return true;

        return false;
    }


    /**
     * Not called by getPossibleValues.
     */
    Locale getLocale(ApplicationUser searcher) {
        return new I18nBean(searcher).getLocale();
    }
    
}

package com.garbelia.users.issue.customfields.config.helper;

import com.atlassian.jira.project.Project;
import com.atlassian.jira.security.roles.ProjectRole;
import com.atlassian.jira.security.roles.ProjectRoleActors;
import com.atlassian.jira.security.roles.ProjectRoleManager;
import com.atlassian.jira.util.Predicate;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 *
 * Helper Class for the Construction of a Filter
 * 
 *
 */
public class CustomfieldConfigPredicatHelper {

    
    /**
     * Helper method to get predicate to filter the ProjectRoles
     * 
     * @param _projectRoleManager the ProjectRoleManager that will grant the access to the JIRA Data
     * @param _project if set, only the Project Roles having users on this Project are kept
     * @param _patternOnName only the Project Roles whose are maching the pattern on the name are displayed
     * @param _patternOnDescription only the Project Roles whose are maching the pattern on the description are displayed
     * @return a predicate that depends upon the parameters given
     */
    public static Predicate<ProjectRole> getProjectRolePredicate(final ProjectRoleManager _projectRoleManager, final Project _project, String _patternOnName, String _patternOnDescription) {
        Predicate<ProjectRole> predicate = new Predicate<ProjectRole>() {
            // A null or empty pattern turns that filter off. Both patterns are compiled once, when
            // the predicate is created, so an invalid expression throws PatternSyntaxException
            // from getProjectRolePredicate itself, not from evaluate.
            private Pattern patternOnName = ((_patternOnName == null) || _patternOnName.equals("")) ? null : Pattern.compile(_patternOnName);
            private Pattern patternOnDescription = ((_patternOnDescription == null) || _patternOnDescription.equals("")) ? null : Pattern.compile(_patternOnDescription);

            @Override
            public boolean evaluate(ProjectRole _projectRole) {
                boolean isValid = false;
                boolean isMatching = true;

                if (patternOnName != null) {
                    Matcher m = patternOnName.matcher(_projectRole.getName());
                    // matches() needs the whole name to match, so "Dev" rejects "Developers" and
                    // "Dev.*" is needed.
                    isMatching = m.matches();
                }

                if (patternOnDescription != null) {
                    // A missing description is matched as an empty string, so a pattern like ".*"
                    // still accepts the role.
                    String projectRoleDescription = _projectRole.getDescription() == null ? "" : _projectRole.getDescription();
                    Matcher m = patternOnDescription.matcher(projectRoleDescription);
                    isMatching = isMatching && m.matches();
                }

                // The actor lookup runs only after both patterns pass and a project is given. A
                // role with no users on that project is dropped.
                if (isMatching) {
                    if (_project != null) {
                        ProjectRoleActors projectRoleActors = _projectRoleManager.getProjectRoleActors(_projectRole, _project);
                        isValid = projectRoleActors.getUsers().size() > 0;
                    } else {
                        isValid = true;
                    }
                }
                return isValid;
            }
        };

        return predicate;
    }
}

/*
 * Answers project role lookups by name or id by passing each one to the project role manager. The
 * list and boolean methods turn a missing role into an empty list or false, while get and getAll
 * return the manager's result unchanged.
 */
package com.garbelia.users.issue.jql.resolver;

import com.atlassian.jira.security.roles.ProjectRole;
import com.atlassian.jira.security.roles.ProjectRoleManager;

import java.util.Collection;
import java.util.Collections;
import java.util.List;

public class ProjectRoleResolverImpl implements ProjectRoleResolver {
    private final ProjectRoleManager projectRoleManager;

    public ProjectRoleResolverImpl(ProjectRoleManager projectRoleManager) {
        this.projectRoleManager = projectRoleManager;
    }

    @Override
    public List<String> getIdsFromName(String name) {
        ProjectRole projectRole = projectRoleManager.getProjectRole(name);
        if (projectRole != null) {
            // A found role gives a one-element list holding its numeric id as text, so a role with
            // id 10002 gives ["10002"]; a missing name gives an empty list.
            return Collections.singletonList(String.valueOf(projectRole.getId()));
        } else {
            return Collections.emptyList();
        }
    }

    @Override
    public boolean nameExists(String name) {
        ProjectRole projectRole = projectRoleManager.getProjectRole(name);
        return (projectRole != null);
    }

    @Override
    public boolean idExists(Long id) {
        ProjectRole projectRole = projectRoleManager.getProjectRole(id);
        return (projectRole != null);
    }

    @Override
    public ProjectRole get(Long id) {
        return projectRoleManager.getProjectRole(id);
    }

    @Override
    public Collection<ProjectRole> getAll() {
        return projectRoleManager.getProjectRoles();
    }
}

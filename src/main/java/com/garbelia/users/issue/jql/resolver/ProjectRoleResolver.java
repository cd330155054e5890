/*
 * Declares a name resolver for project roles; it adds no members.
 */
package com.garbelia.users.issue.jql.resolver;

import com.atlassian.jira.jql.resolver.NameResolver;
import com.atlassian.jira.security.roles.ProjectRole;

public interface ProjectRoleResolver extends NameResolver<ProjectRole> {
}

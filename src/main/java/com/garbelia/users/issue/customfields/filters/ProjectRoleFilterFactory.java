/*
 * Builds, per issue and field configuration, a ProjectRoleFilter that lists the project roles
 * known to ProjectRoleManager which pass a predicate from CustomfieldConfigPredicatHelper. The
 * predicate combines the issue's project with the name and description regular expressions that
 * RegExpPatternConfigItemHelper reads from the field configuration. It is built once, when the
 * filter is created, while the role list is fetched again on each getProjectRoles call.
 */
package com.garbelia.users.issue.customfields.filters;

import com.garbelia.users.issue.customfields.config.helper.CustomfieldConfigPredicatHelper;
import com.garbelia.users.issue.customfields.config.helper.RegExpPatternConfigItemHelper;
import com.atlassian.jira.issue.Issue;
import com.atlassian.jira.issue.fields.config.FieldConfig;
import com.atlassian.jira.security.roles.ProjectRole;
import com.atlassian.jira.security.roles.ProjectRoleManager;
import com.atlassian.jira.util.Predicate;

import java.util.Collection;
import java.util.List;
import java.util.stream.Collectors;

public class ProjectRoleFilterFactory {

	private final RegExpPatternConfigItemHelper regExpPatternConfigItemHelper;
	protected ProjectRoleManager projectRoleManager = null;

	/**
	 * ProjectRoleFilterFactory Constructor
	 * 
	 * @param projectRoleManager
	 * @param _regExpPatternConfigItemHelper
	 */
	public ProjectRoleFilterFactory(ProjectRoleManager projectRoleManager,
			RegExpPatternConfigItemHelper _regExpPatternConfigItemHelper) {
		this.regExpPatternConfigItemHelper = _regExpPatternConfigItemHelper;
		this.projectRoleManager = projectRoleManager;
	}

	/**
	 * @param _issue
	 * @param _fieldConfig
	 * @return the ProjectRoleFilter
	 */
	public ProjectRoleFilter getProjectRoleFilter(final Issue _issue, final FieldConfig _fieldConfig) {
		ProjectRoleFilter projectRoleFilter = new ProjectRoleFilter() {
			// This field initializer runs as getProjectRoleFilter builds the anonymous object, so
			// the issue's project and both patterns are captured then; later config changes reach
			// only filters created afterwards.
			private Predicate<ProjectRole> predicate = CustomfieldConfigPredicatHelper.getProjectRolePredicate(projectRoleManager,
					_issue.getProjectObject(), regExpPatternConfigItemHelper.getRegExpOnName(_fieldConfig),
					regExpPatternConfigItemHelper.getRegExpOnDescription(_fieldConfig));

			public List<ProjectRole> getProjectRoles() {
				// Roles are read from the manager on every call and kept in their iteration order;
				// each call returns a new list.
				Collection<ProjectRole> projectRoles = projectRoleManager.getProjectRoles();
				return projectRoles.stream().filter(projectRole -> predicate.evaluate(projectRole))
                        .collect(Collectors.toList());
			}
		};
		return projectRoleFilter;
	}
}

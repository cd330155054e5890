package com.garbelia.users.issue.customfields.statistics;

import com.garbelia.users.issue.customfields.converters.ProjectRoleConverter;
import com.atlassian.jira.issue.customfields.impl.FieldValidationException;
import com.atlassian.jira.issue.customfields.searchers.transformer.CustomFieldInputHelper;
import com.atlassian.jira.issue.fields.CustomField;
import com.atlassian.jira.issue.search.LuceneFieldSorter;
import com.atlassian.jira.security.JiraAuthenticationContext;
import com.atlassian.jira.security.roles.ProjectRole;

import fr.garbelia.logger.Logger;

import java.text.Collator;
import java.util.Comparator;

/**
 * Sorts issues by the name of the project role held by a project role field (the index holds role ids).
 */
public class ProjectRoleStatisticsMapper implements LuceneFieldSorter<ProjectRole> {
	private static final Logger log = Logger.getLogger(ProjectRoleStatisticsMapper.class);

	private final CustomField customField;
	private final ProjectRoleConverter projectRoleConverter;
	private final JiraAuthenticationContext authenticationContext;

	/**
	 * @param _customField
	 * @param _projectRoleConverter
	 * @param _authenticationContext gives the locale the names are compared in
	 * @param _customFieldInputHelper the sorter makes no clause: not used
	 */
	public ProjectRoleStatisticsMapper(CustomField _customField, ProjectRoleConverter _projectRoleConverter, JiraAuthenticationContext _authenticationContext,
			CustomFieldInputHelper _customFieldInputHelper) {
		customField = _customField;
		projectRoleConverter = _projectRoleConverter;
		authenticationContext = _authenticationContext;
	}

	@Override
	public String getDocumentConstant() {
		return customField.getId();
	}

	/**
	 * Get the project role from its indexed id
	 * 
	 * @param _documentValue the role id
	 * @return the project role, null when unknown
	 */
	@Override
	public ProjectRole getValueFromLuceneField(String _documentValue) {
		try {
			return projectRoleConverter.getProjectRole(_documentValue);
		} catch (FieldValidationException e) {
			log.warn(_documentValue + " not a valid Project Role id");
			return null;
		}
	}

	/**
	 * @return a comparator of the roles by name, in the user's locale
	 */
	@Override
	public Comparator<ProjectRole> getComparator() {
		final Collator collator = Collator.getInstance(authenticationContext.getI18nHelper().getLocale());
		return new Comparator<ProjectRole>() {
			@Override
			public int compare(ProjectRole _projectRole1, ProjectRole _projectRole2) {
				return collator.compare(_projectRole1.getName(), _projectRole2.getName());
			}
		};
	}
}

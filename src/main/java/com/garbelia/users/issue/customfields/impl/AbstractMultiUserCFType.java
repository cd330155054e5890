package com.garbelia.users.issue.customfields.impl;

import com.atlassian.jira.bc.user.search.UserSearchService;
import com.atlassian.jira.config.properties.ApplicationProperties;
import com.atlassian.jira.issue.customfields.converters.MultiUserConverter;
import com.atlassian.jira.issue.customfields.impl.MultiUserCFType;
import com.atlassian.jira.issue.customfields.manager.GenericConfigManager;
import com.atlassian.jira.issue.customfields.persistence.CustomFieldValuePersister;
import com.atlassian.jira.issue.fields.rest.json.UserBeanFactory;
import com.atlassian.jira.issue.fields.rest.json.beans.JiraBaseUrls;
import com.atlassian.jira.security.JiraAuthenticationContext;
import com.atlassian.jira.web.FieldVisibilityManager;

/**
 * The abstract class of the CustomFields holding several users, sorted by the type's
 * comparator.
 * 
 */
public abstract class AbstractMultiUserCFType extends MultiUserCFType
{
	/**
	 * @param customFieldValuePersister
	 * @param genericConfigManager
	 * @param multiUserConverter
	 * @param applicationProperties
	 * @param authenticationContext
	 * @param searchService
	 * @param fieldVisibilityManager
	 * @param jiraBaseUrls
	 * @param userBeanFactory
	 */
	public AbstractMultiUserCFType(final CustomFieldValuePersister customFieldValuePersister, final GenericConfigManager genericConfigManager,
			final MultiUserConverter multiUserConverter, final ApplicationProperties applicationProperties,
			final JiraAuthenticationContext authenticationContext, final UserSearchService searchService,
			final FieldVisibilityManager fieldVisibilityManager, final JiraBaseUrls jiraBaseUrls, final UserBeanFactory userBeanFactory)
	{
		super(customFieldValuePersister, genericConfigManager, multiUserConverter, applicationProperties, authenticationContext, searchService,
				fieldVisibilityManager, jiraBaseUrls, userBeanFactory);
	}
}

/*
 * Serves as the base for custom field types that hold a single user and sort their values by the
 * user's best display name. The constructor takes seven collaborators from the caller and fetches
 * the other nine that UserCFType needs from the ComponentAccessor registry, through private static
 * helpers. The helpers are static because an argument to super() cannot call an instance method.
 * The compare method uses only the two users; the FieldConfig argument is ignored.
 */
package com.garbelia.users.issue.customfields;

import com.atlassian.jira.bc.user.search.UserSearchService;
import com.atlassian.jira.component.ComponentAccessor;
import com.atlassian.jira.config.properties.ApplicationProperties;
import com.atlassian.jira.issue.comparator.ApplicationUserBestNameComparator;
import com.atlassian.jira.issue.customfields.SortableCustomField;
import com.atlassian.jira.issue.customfields.converters.UserConverter;
import com.atlassian.jira.issue.customfields.impl.UserCFType;
import com.atlassian.jira.issue.customfields.manager.GenericConfigManager;
import com.atlassian.jira.issue.customfields.persistence.CustomFieldValuePersister;
import com.atlassian.jira.issue.fields.config.FieldConfig;
import com.atlassian.jira.issue.fields.config.manager.FieldConfigSchemeManager;
import com.atlassian.jira.issue.fields.rest.json.UserBeanFactory;
import com.atlassian.jira.issue.fields.rest.json.beans.JiraBaseUrls;
import com.atlassian.jira.project.ProjectManager;
import com.atlassian.jira.security.JiraAuthenticationContext;
import com.atlassian.jira.security.groups.GroupManager;
import com.atlassian.jira.security.roles.ProjectRoleManager;
import com.atlassian.jira.template.soy.SoyTemplateRendererProvider;
import com.atlassian.jira.user.ApplicationUser;
import com.atlassian.jira.user.UserFilterManager;
import com.atlassian.jira.user.UserHistoryManager;
import com.atlassian.jira.util.I18nHelper;

/**
 * This the abstract class for any CustomField with only a single user but with
 * sortable capabilities.
 * 
 */

public abstract class AbstractSingleUserCFType extends UserCFType implements SortableCustomField<ApplicationUser> {

    /**
     * Subclasses supply these seven services; the remaining ones are looked up while the super
     * call is being built.
     */
    public AbstractSingleUserCFType(
        CustomFieldValuePersister customFieldValuePersister, UserConverter userConverter,
        GenericConfigManager genericConfigManager, ApplicationProperties applicationProperties,
        JiraAuthenticationContext authenticationContext, UserSearchService searchService, JiraBaseUrls jiraBaseUrls) {
        // Arguments are positional, so their order must match the UserCFType constructor exactly.
        // Each getter call runs a fresh registry lookup every time a subclass is constructed.
        super(customFieldValuePersister, userConverter, genericConfigManager, applicationProperties,
            authenticationContext, getFieldConfigSchemeManager(),getProjectManager(), getSoyTemplateRendererProvider(),
            getGroupManager(), getProjectRoleManager(), searchService, jiraBaseUrls, getUserHistoryManager(),
            getUserFilterManager(), getI18nHelper(), getUserBeanFactory());
    }


    @Override
    public int compare(ApplicationUser customFieldObjectValue1, ApplicationUser customFieldObjectValue2,
            FieldConfig fieldConfig) {
        // A new ApplicationUserBestNameComparator is created on each comparison, so no comparator
        // state is shared between calls or threads.
        return new ApplicationUserBestNameComparator().compare(customFieldObjectValue1, customFieldObjectValue2);
    }

    // GET component here

    private static UserHistoryManager getUserHistoryManager() {
         // None of the helpers caches its result. Each one asks ComponentAccessor for the
         // component at call time, which means the registry must already be available when the
         // field type is instantiated.
         return ComponentAccessor.getComponent(UserHistoryManager.class);
    }

    private static UserFilterManager getUserFilterManager() {
         return ComponentAccessor.getComponent(UserFilterManager.class);
    }

    private static I18nHelper getI18nHelper() {
         return ComponentAccessor.getComponent(I18nHelper.class);
    }

    private static FieldConfigSchemeManager getFieldConfigSchemeManager() {
        return ComponentAccessor.getComponent(FieldConfigSchemeManager.class);
    }

    private static ProjectManager getProjectManager() {
        return ComponentAccessor.getComponent(ProjectManager.class);
    }

    private static SoyTemplateRendererProvider getSoyTemplateRendererProvider() {
        return ComponentAccessor.getComponent(SoyTemplateRendererProvider.class);
    }

    private static GroupManager getGroupManager() {
        return ComponentAccessor.getComponent(GroupManager.class);
    }

    private static ProjectRoleManager getProjectRoleManager() {
        return ComponentAccessor.getComponent(ProjectRoleManager.class);
    }

    private static UserBeanFactory getUserBeanFactory() {
        return ComponentAccessor.getComponent(UserBeanFactory.class);
    }

}

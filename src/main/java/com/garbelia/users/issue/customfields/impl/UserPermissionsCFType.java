/*
 * Implements a single-user custom field whose chosen user must hold at least one of the
 * application permissions selected in the field configuration. Field configuration adds a default
 * value item and a permission selector, and the selected permission keys are read back through
 * PermissionFieldConfigItemType. During validation, submitted values are wrapped in the inner
 * PermissionAttributes, which resolves the user, issue and project from the field parameters and
 * the current webwork request parameters. The user is then checked through PluginPermissionManager
 * against the issue, or against the project when there is no issue. PermissionAttributes also
 * carries defaults and context to the Velocity templates.
 */
package com.garbelia.users.issue.customfields.impl;

import com.garbelia.commons.jira.customfields.config.PermissionFieldConfigItemType;
import com.garbelia.users.issue.customfields.AbstractSingleUserCFType;
import com.garbelia.users.product.ProductImpl;
import com.atlassian.jira.bc.JiraServiceContext;
import com.atlassian.jira.bc.JiraServiceContextImpl;
import com.atlassian.jira.component.ComponentAccessor;
import com.atlassian.jira.config.properties.ApplicationProperties;
import com.atlassian.jira.issue.Issue;
import com.atlassian.jira.issue.IssueManager;
import com.atlassian.jira.issue.customfields.config.item.DefaultValueConfigItem;
import com.atlassian.jira.issue.customfields.converters.MultiUserConverter;
import com.atlassian.jira.issue.customfields.converters.UserConverter;
import com.atlassian.jira.issue.customfields.impl.FieldValidationException;
import com.atlassian.jira.issue.customfields.manager.GenericConfigManager;
import com.atlassian.jira.issue.customfields.persistence.CustomFieldValuePersister;
import com.atlassian.jira.issue.customfields.persistence.PersistenceFieldType;
import com.atlassian.jira.issue.customfields.view.CustomFieldParams;
import com.atlassian.jira.issue.customfields.view.NullCustomFieldParams;
import com.atlassian.jira.issue.fields.CustomField;
import com.atlassian.jira.issue.fields.config.FieldConfig;
import com.atlassian.jira.issue.fields.config.FieldConfigItemType;
import com.atlassian.jira.issue.fields.layout.field.FieldLayoutItem;
import com.atlassian.jira.issue.fields.rest.json.beans.JiraBaseUrls;
import com.atlassian.jira.notification.type.UserCFNotificationTypeAware;
import com.atlassian.jira.plugin.webresource.JiraWebResourceManager;
import com.atlassian.jira.project.Project;
import com.atlassian.jira.project.ProjectManager;
import com.atlassian.jira.security.JiraAuthenticationContext;
import com.atlassian.jira.security.PermissionManager;
import com.atlassian.jira.user.ApplicationUser;
import com.atlassian.jira.util.ErrorCollection;
import com.atlassian.jira.web.action.admin.customfields.EditCustomFieldDefaults;

import fr.garbelia.jira.common.users.bc.user.search.UserByPermissionsPickerSearchService;
import fr.garbelia.jira.permission.ApplicationPermission;
import fr.garbelia.jira.permission.ApplicationPermissionManager;
import fr.garbelia.jira.permission.PluginPermissionManager;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang.StringUtils;

import webwork.action.ActionContext;

/**
 * Single user custom field whose user must hold at least one of the
 * permissions selected in the field configuration.
 *
 */
public class UserPermissionsCFType extends AbstractSingleUserCFType implements UserCFNotificationTypeAware
{
    /**
     * Parameter key under which the submitted permission ids arrive in the field's
     * CustomFieldParams; read by the PermissionAttributes constructor that wraps submitted params.
     */
    public static String PERMISSIONS_IDS="permissionIds";
    /**
     * Holds the MultiUserConverter given to the constructor, used here and by PermissionAttributes
     * to convert between users and HTTP parameter strings.
     */
    protected final UserConverter userConverter;
    protected JiraAuthenticationContext authenticationContext;
    protected ApplicationProperties applicationProperties;
    protected UserByPermissionsPickerSearchService searchService;
    protected final ProjectManager projectManager;
    protected final IssueManager issueManager;
    protected final PermissionManager permissionManager;
    private final ApplicationPermissionManager applicationPermissionManager;
    private final PluginPermissionManager pluginPermissionManager;
    /**
     * Stores every collaborator both in the superclass and in local fields, so the methods below
     * and the inner PermissionAttributes class can reach them directly.
     */
    public UserPermissionsCFType(final CustomFieldValuePersister customFieldValuePersister, MultiUserConverter userConverter, GenericConfigManager genericConfigManager, ApplicationProperties applicationProperties, JiraAuthenticationContext authenticationContext, ProjectManager _projectManager,IssueManager _issueManager,PermissionManager _permissionManager,ApplicationPermissionManager _applicationPermissionManager,PluginPermissionManager _pluginPermissionManager,JiraBaseUrls jiraBaseUrls,UserByPermissionsPickerSearchService _userByPermissionsPickerSearchService)
    {
        super(customFieldValuePersister,userConverter,genericConfigManager,applicationProperties,authenticationContext,_userByPermissionsPickerSearchService,jiraBaseUrls);
        this.userConverter=userConverter;
        this.applicationProperties = applicationProperties;
        this.authenticationContext = authenticationContext;
        searchService = _userByPermissionsPickerSearchService;
        this.projectManager = _projectManager;
        this.issueManager = _issueManager;
        this.permissionManager = _permissionManager;
        this.applicationPermissionManager = _applicationPermissionManager;
        this.pluginPermissionManager = _pluginPermissionManager;
    }
    @Override
    public List<FieldConfigItemType> getConfigurationItemTypes()
    {
        // Offers two configuration items: the default user value and the permission selector whose
        // choices getSelectedPermissionIds later reads from the FieldConfig.
        List<FieldConfigItemType> configurationItemTypes = new ArrayList<FieldConfigItemType>();
        configurationItemTypes.add(new DefaultValueConfigItem());
        configurationItemTypes.add(new PermissionFieldConfigItemType(applicationPermissionManager, true, "EditPermissionSettingsUserAction.jspa"));
        return configurationItemTypes;
    }

    @Override
    public Map<String, Object> getVelocityParameters(Issue issue, CustomField field, FieldLayoutItem fieldLayoutItem)
    {
        final Map velocityParams = new HashMap();

        // Templates receive the issue's GenericValue, or null when rendering without an issue, for
        // example on a create screen.
        velocityParams.put("issueGv", issue != null ? issue.getGenericValue() : null);

        // The AJAX picker is enabled per request from the current user; only in that case are the
        // autocomplete web resources required, so pages without AJAX search do not load them.
        JiraServiceContext ctx = new JiraServiceContextImpl(authenticationContext.getUser());
        boolean canPerformAjaxSearch = searchService.canPerformAjaxSearch(ctx);
        if (canPerformAjaxSearch) {
            velocityParams.put("canPerformAjaxSearch", "true");
            specifyRequireResources();
        }
        // limit for the quick user picker drop-down results
        velocityParams.put("ajaxLimit", applicationProperties.getDefaultBackedString("jira.ajax.autocomplete.limit"));
        // The default attributes carry issue and project context but no user or permission ids;
        // see getDefaultPermissionAttributes.
        velocityParams.put("defaultPermissionAttributes",getDefaultPermissionAttributes(issue));
        return velocityParams;
    }

    /**
     * Builds the attributes for a configuration context: the user is the field's configured
     * default, and the action parameters fill in issue and project when the issue does not provide
     * them.
     */
    public PermissionAttributes getPermissionAttributes(FieldConfig fieldConfig,Issue issue)
    {
        PermissionAttributes permissionAttributes=new PermissionAttributes(authenticationContext,issue);
        permissionAttributes.setUser(super.getDefaultValue(fieldConfig));
        // Permission ids are attached only under a valid product license; otherwise
        // getPermissionIds on the result stays null.
        boolean licenseValid = ProductImpl.getInstance().isLicenseValid();
        if(licenseValid)
        {
            permissionAttributes.setPermissionIds(this.getSelectedPermissionIds(fieldConfig));
        }
        permissionAttributes.setActionParams(getActionParams());
        return permissionAttributes;
    }

    private static JiraWebResourceManager getJiraWebResourceManager()
    {
         return ComponentAccessor.getComponentOfType(JiraWebResourceManager.class);
    }

    /**
     * Requires the DWR, browser detection and YUI autocomplete resources that the AJAX user picker
     * depends on; called from getVelocityParameters only when AJAX search is allowed.
     */
    public void specifyRequireResources()
    {
        JiraWebResourceManager webResourceManager = getJiraWebResourceManager();
        webResourceManager.requireResource("jira.webresources:dwr");
        webResourceManager.requireResource("jira.webresources:browser-detect");
        webResourceManager.requireResource("jira.webresources:yui");
        webResourceManager.requireResource("jira.webresources:yui-autocomplete");
    }
    @Override
    public String getStringFromSingularObject(final ApplicationUser value)
    {

        // Users are stored and sent as the converter's HTTP parameter string, so this and
        // getSingularObjectFromString must stay symmetric for values to round-trip.
        return userConverter.getHttpParameterValue(value);

    }



    @Override
    public ApplicationUser getSingularObjectFromString(final String string) throws FieldValidationException
    {
        // Throws FieldValidationException when the string names no valid user, instead of
        // returning null.
        return userConverter.getUserFromHttpParameterWithValidation(string);

    }

    /**
     * Reads the current webwork request parameters; when reading them throws, an empty map is used
     * so callers can look up keys without null checks.
     */
    private Map getActionParams()
    {
        Map actionParams;
        try
        {
            actionParams = ActionContext.getParameters();
        }
        catch (Exception e)
        {
            actionParams = new HashMap(); //no actionParams to load.
        }
        return actionParams;
    }



    /**
     * Validates in one of two modes. When editing field defaults, the submission itself must
     * contain at least one permission id. Otherwise the configured permission ids must be
     * non-empty, and a non-empty submitted user must hold at least one of them on the resolved
     * issue or project. All errors are keyed by the custom field id.
     */
    public void validateFromParams(CustomFieldParams _relevantParams, ErrorCollection errorCollectionToAddTo, FieldConfig _fieldConfig)
    {
    	PermissionAttributes permissionAttributes=null;
    	 try
         {
             // Returns null for empty or NullCustomFieldParams; a user string that fails
             // conversion throws FieldValidationException, caught at the end and reported as a
             // field error.
             permissionAttributes=this.getPermissionAttributesFromCustomFieldParams(_relevantParams,getActionParams());
             boolean isEditCustomFieldDefaults = isEditCustomFieldDefaults(errorCollectionToAddTo);
             if(isEditCustomFieldDefaults)
             {
            	 // In defaults mode the permission ids come from the submitted params (the
            	 // permissionIds key), not from the stored configuration, because the
            	 // administrator is choosing them in this same submission.
            	 Collection<String> permissionIds = permissionAttributes != null ? permissionAttributes.getPermissionIds() : null;
            	 if(permissionIds==null||permissionIds.isEmpty())
                 {
                	 errorCollectionToAddTo.addError(_fieldConfig.getCustomField().getId(), getDescriptor().getI18nBean().getText("alkus.customfield.type.userpermissionspicker.error.at.least.one.permission"));
                 }
             }
             else
             {
                 // In issue mode the permissions come from the stored field configuration; an
                 // empty set is reported as a configuration error, not as a user error.
                 Collection<String> permissionIds = getSelectedPermissionIds(_fieldConfig);
    	         if (permissionIds!=null && !permissionIds.isEmpty())
                 {
                     // no params: the field is empty, there is no user to check
                     if (permissionAttributes != null)
                     {
                         Project project = permissionAttributes.getProject();
                         // The issue id may be null, for example when creating an issue, in which
                         // case the permission check below falls back to the project.
                         Issue issue = issueManager.getIssueObject(permissionAttributes.getIssueId());
                         ApplicationUser user = permissionAttributes.getUser();
                         if(user!=null && !isEditCustomFieldDefaults && !this.userHasOneOfPermissionsInProject(user,project,issue,permissionIds))
                         {
                             // The message names the user and the comma-joined, translated names
                             // of all configured permissions.
                             errorCollectionToAddTo.addError(_fieldConfig.getCustomField().getId(), getDescriptor().getI18nBean().getText("alkus.customfield.type.userpermissionspicker.error.user.not.granted.to.permissions", user.getName(),this.getPermissionNamesAsStringDelimited(permissionIds)));
                         }
                     }
                 }
                 else
                 {
                     errorCollectionToAddTo.addError(_fieldConfig.getCustomField().getId(), getDescriptor().getI18nBean().getText("alkus.customfield.type.userpermissionspicker.error.configuration.missing.permissions"));
                 }
             }
         }
         catch(FieldValidationException e)
         {
             errorCollectionToAddTo.addError(_fieldConfig.getCustomField().getId(),e.getMessage());
         }
    }

    /**
     * Resolves the permission keys to ApplicationPermission objects and returns true at the first
     * one the user holds, checked against the issue when it is present and otherwise against the
     * project; an empty collection of permissions gives false.
     */
    protected boolean userHasOneOfPermissionsInProject(ApplicationUser _user, Project _project, Issue _issue, Collection<String> _appPermKeys)
    {
        boolean userHasPermission = false;
        Collection<ApplicationPermission> applicationPermissions = applicationPermissionManager.getApplicationPermissionsByKeys(_appPermKeys);
        for(ApplicationPermission applicationPermission : applicationPermissions) {
            if ( _issue == null ) {
                userHasPermission = this.pluginPermissionManager.hasPermission(applicationPermission, _project, _user);
            }
            else {
                userHasPermission = this.pluginPermissionManager.hasPermission(applicationPermission, _issue, _user);
                
            }
            if(userHasPermission)
            {
                break;
            }
        }
        return userHasPermission;
    }


    /**
     * A null result means the field was left empty, so validateFromParams skips the user check;
     * otherwise the constructor resolves context and user and may throw FieldValidationException.
     */
    public PermissionAttributes getPermissionAttributesFromCustomFieldParams(CustomFieldParams _relevantParams, Map _actionParams) throws FieldValidationException
    {
        PermissionAttributes permissionAttributes = null;
        if(_relevantParams!=null && !(_relevantParams instanceof NullCustomFieldParams))
        {
            permissionAttributes = new PermissionAttributes(authenticationContext,_relevantParams,_actionParams);
        }
        return permissionAttributes;
    }

    @Override
    protected PersistenceFieldType getDatabaseType()
    {
        // The value is stored as limited text, which holds the converter string from
        // getStringFromSingularObject.
        return PersistenceFieldType.TYPE_LIMITED_TEXT;
    }

    /**
     * Returns true only when the error collection is the EditCustomFieldDefaults action itself;
     * validateFromParams uses this to tell a defaults edit from an issue edit.
     */
    public boolean isEditCustomFieldDefaults(ErrorCollection _errorCollection)
    {
        return _errorCollection instanceof EditCustomFieldDefaults;
    }

    public Map getGroupedPermissions()
    {
        return applicationPermissionManager.getGroupedApplicationPermissions();
    }

    public Collection<String> getSelectedPermissionIds(FieldConfig _fieldConfig)
    {
        // Reads the permission keys stored in the field configuration by the
        // PermissionFieldConfigItemType item.
        return PermissionFieldConfigItemType.getPermissions(_fieldConfig);
    }

    /**
     * Maps each key to its permission name, translates it with the plugin's i18n bean, and joins
     * the results with commas and no spaces; for keys k1 and k2 the result is "Name1,Name2". A
     * null collection gives an empty string.
     */
    public String getPermissionNamesAsStringDelimited(Collection<String> permissionIds)
    {
        StringBuffer permissionNames=new StringBuffer();
        if (permissionIds!=null)
        {
            for(String permissionKey : permissionIds) {
                String permissionName=applicationPermissionManager.getPermissionName(permissionKey);
                if (permissionNames.length() > 0)
                    permissionNames.append(",");
                permissionNames.append(this.getDescriptor().getI18nBean().getText(permissionName));
            }
        }
        return permissionNames.toString();
    }
    /**
     * Unlike getPermissionAttributes, this leaves both user and permission ids null and only
     * resolves the issue and project context.
     */
    public Object getDefaultPermissionAttributes(Issue issue)
    {
        PermissionAttributes permissionAttributes=new PermissionAttributes(authenticationContext,issue);
        permissionAttributes.setActionParams(getActionParams());
        return permissionAttributes;
    }

    /**
     * Non-static inner class: it uses the outer instance's userConverter and projectManager, so it
     * can only be created through a UserPermissionsCFType instance.
     */
    public class PermissionAttributes
    {
        protected JiraAuthenticationContext jiraAuthenticationContext;
        private ApplicationUser user;
        private String userName;
        private Long issueId;
        private Project project;
        private Collection<String> permissionIds;
        private String memberOf;

        public PermissionAttributes(JiraAuthenticationContext _jiraAuthenticationContext,Issue _issue)
        {
            this.jiraAuthenticationContext=_jiraAuthenticationContext;
            // Issue id and project are taken only from an issue that already has an id; an unsaved
            // issue leaves both null, so setActionParams and setFromRelevantParams can fill them
            // later.
            this.issueId=_issue!=null && _issue.getId() !=null ? _issue.getId() : null;
            setProjectId(_issue!=null && _issue.getId() !=null ? _issue.getProjectObject().getId() : null);

        }
        /**
         * Returns the first value stored under the key, or null when the params hold no collection
         * for that key.
         */
        public String getFirstValuesForKey(CustomFieldParams relevantParams,String key)
        {
            String value = null;
            Collection<String> valuesColl=relevantParams.getValuesForKey(key);
            if (valuesColl!=null)
                value=valuesColl.iterator().next();
            return value;
        }

        /**
         * Order matters. The context starts empty, the request parameters are applied first, and
         * the field parameters then fill only what is still missing. Request values therefore take
         * precedence over the issueId and projectId field params.
         */
        public PermissionAttributes(JiraAuthenticationContext _jiraAuthenticationContext,CustomFieldParams _relevantParams,Map _actionParams)
        {
            this(_jiraAuthenticationContext,(Issue)null);
            this.setActionParams(_actionParams);
            permissionIds=_relevantParams.getValuesForKey(PERMISSIONS_IDS);
            setFromRelevantParams(_relevantParams);
            // The field's own user value is stored under the null key; conversion may throw
            // FieldValidationException, which propagates to the caller.
            userName = (String) _relevantParams.getFirstValueForKey(null);
            user=userConverter.getUserFromHttpParameterWithValidation(userName);
        }

        /**
         * Fills issue id and project from the issueId and projectId field parameters only when
         * they are still unset; a value that does not parse as a number is ignored, leaving the
         * field null.
         */
        public void setFromRelevantParams(CustomFieldParams _relevantParams)
        {
             if(this.issueId==null)
             {
                 String issueIdParam = getFirstValuesForKey(_relevantParams,"issueId");
                 if(issueIdParam!=null)
                 {
                     try
                     {
                         this.issueId=new Long(issueIdParam);
                     }
                     catch(Exception e)
                     {

                     }
                 }
             }
             if(this.project==null)
             {
                 String projectIdParam = getFirstValuesForKey(_relevantParams,"projectId");
                 if(projectIdParam!=null)
                 {
                     Long projectId = null;
                     try
                     {
                         projectId=new Long(projectIdParam);
                         setProjectId(projectId);
                     }
                     catch(Exception e)
                     {

                     }
                 }

             }

        }
        /**
         * The issue id comes from "id" only if it is unset. The project from "pid" replaces any
         * current project, and "project" is used only when no project resolved yet. Example:
         * pid=10000 with project=10001 resolves project 10000.
         */
        public void setActionParams(Map _actionParams)
        {
            if (this.issueId==null)
            {
                this.issueId=getLongParameter(_actionParams,"id");

            }
            this.setProjectId(getLongParameter(_actionParams,"pid"));
            if (this.project==null)
                this.setProjectId(getLongParameter(_actionParams,"project"));

        }
        /**
         * Request parameter values are String arrays and only the first element is used; an absent
         * key or a non-numeric value gives null.
         */
        private Long getLongParameter(Map _actionParams,String _paramKey)
        {
            String paramStr=null;
            Long paramLong=null;
            if(_actionParams.containsKey(_paramKey))
            {
                paramStr= ((String[]) _actionParams.get(_paramKey))[0];
            }
            if (paramStr!= null)
            {
                try
                {
                    paramLong=new Long(paramStr);
                }
                catch(NumberFormatException e)
                {

                }
            }
            return paramLong;
        }
        /**
         * Same lookup as getLongParameter without numeric parsing; the first array element or
         * null.
         */
        private String getStringParameter(Map _actionParams,String _paramKey)
        {
            String paramStr=null;
            if(_actionParams.containsKey(_paramKey))
            {
                paramStr= ((String[]) _actionParams.get(_paramKey))[0];
            }
            return paramStr;
        }

        /**
         * Returns the project for this permission attributes
         *
         */
        public Project getProject()
        {
            return project;
        }

        public Long getProjectId()
        {
            // Null when neither the issue nor any parameter resolved a project.
            return project==null ? null : project.getId();
        }

        public Long getIssueId()
        {
            return issueId;
        }



        public Collection<String> getPermissionIds()
        {
            return permissionIds;
        }

        public String getJoinedPermissionIds()
        {
            // Joins ids with commas, for example [a, b] becomes "a,b"; commons-lang returns null
            // for a null collection.
            return StringUtils.join(permissionIds, ",");
        }

        public String getPermissionNames()
        {
            // Delegates to the outer instance, so names are translated with the field's i18n bean.
            return UserPermissionsCFType.this.getPermissionNamesAsStringDelimited(permissionIds);
        }

        /**
         * A null id is ignored and keeps any project already set, which lets setActionParams try
         * several parameter keys in order without clearing an earlier match.
         */
        public void setProjectId(Long projectId)
        {
            if(projectId!=null)
            {
                this.project=projectManager.getProjectObj(projectId);
            }
        }


        public void setPermissionIds(Collection<String> permissionIds)
        {
            this.permissionIds = permissionIds;
        }
        /**
         * Returns the user name for this permission attributes
         *
         */
        public String getUserName()
        {
            // Null when no user is set, for example in the attributes built by
            // getDefaultPermissionAttributes.
            if (user==null)
                return null;
            return user.getName();
        }


        public ApplicationUser getUser()
        {
            return user;
        }

        public void setUser(ApplicationUser user)
        {
            this.user = user;
        }


    }
}

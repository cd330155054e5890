/*
 * Computes a read-only multi-user custom field: for an issue, it finds related issues and gathers
 * the users held in chosen user fields on those issues. The field configuration that applies to
 * the issue decides which issues count. They can be issues reached through chosen link types,
 * linked issues of one issue type (including a sub-task's parent), issues named in issue-reference
 * custom fields, or the issue itself. getValueFromIssue checks the licence and field visibility,
 * then calls getValueFromLinkedIssue, removes duplicate users and sorts them. Every settings
 * lookup goes through configItemHelper or linkTypeConfigItemHelper against the FieldConfig that
 * fieldConfigSchemeManager finds for the issue and field.
 */
package com.garbelia.users.issue.customfields.impl;

import com.garbelia.commons.jira.customfields.config.helper.ConfigItemHelper;
import com.garbelia.jira.issuelink.IssueLinkHelper;
import com.garbelia.jira.issuelink.IssueLinkHelperFactory;
import com.garbelia.jira.issuelink.IssueLinkTypeItem;
import com.garbelia.users.issue.customfields.config.IssueCustomfieldConfigItem;
import com.garbelia.users.issue.customfields.config.IssueIdentificationConfigItem;
import com.garbelia.users.issue.customfields.config.LinkIssueTypeConfigItem;
import com.garbelia.users.issue.customfields.config.LinkedIssueTypeConfigItem;
import com.garbelia.users.issue.customfields.config.MultiUserDisplayModeConfigItem;
import com.garbelia.users.issue.customfields.config.UserCustomfieldConfigItem;
import com.garbelia.users.issue.customfields.config.bean.IssueIdentificationMode;
import com.garbelia.users.issue.customfields.config.bean.UserDisplayMode;
import com.garbelia.users.issue.customfields.config.helper.LinkTypeConfigItemHelper;
import com.garbelia.users.issue.customfields.config.helper.ProjectOrIssueRoleHelper;
import com.garbelia.jira.issue.index.indexers.impl.CustomFieldIndexerProvider;
import com.garbelia.users.product.ProductImpl;
import com.atlassian.crowd.embedded.api.User;
import com.atlassian.jira.bc.user.search.UserSearchService;
import com.atlassian.jira.component.ComponentAccessor;
import com.atlassian.jira.config.properties.ApplicationProperties;
import com.atlassian.jira.issue.CustomFieldManager;
import com.atlassian.jira.issue.Issue;
import com.atlassian.jira.issue.IssueManager;
import com.atlassian.jira.issue.MutableIssue;
import com.atlassian.jira.issue.comparator.UserComparator;
import com.atlassian.jira.issue.customfields.converters.MultiUserConverter;
import com.atlassian.jira.issue.customfields.manager.GenericConfigManager;
import com.atlassian.jira.issue.customfields.persistence.CustomFieldValuePersister;
import com.atlassian.jira.issue.customfields.view.CustomFieldParams;
import com.atlassian.jira.issue.fields.AssigneeSystemField;
import com.atlassian.jira.issue.fields.CustomField;
import com.atlassian.jira.issue.fields.Field;
import com.atlassian.jira.issue.fields.FieldManager;
import com.atlassian.jira.issue.fields.ReporterSystemField;
import com.atlassian.jira.issue.fields.config.FieldConfig;
import com.atlassian.jira.issue.fields.config.FieldConfigItemType;
import com.atlassian.jira.issue.fields.config.manager.FieldConfigSchemeManager;
import com.atlassian.jira.issue.fields.rest.json.UserBeanFactory;
import com.atlassian.jira.issue.fields.rest.json.beans.JiraBaseUrls;
import com.atlassian.jira.issue.link.IssueLink;
import com.atlassian.jira.issue.link.IssueLinkManager;
import com.atlassian.jira.issue.link.LinkCollection;
import com.atlassian.jira.security.JiraAuthenticationContext;
import com.atlassian.jira.security.roles.ProjectRole;
import com.atlassian.jira.security.roles.ProjectRoleManager;
import com.atlassian.jira.user.ApplicationUser;
import com.atlassian.jira.util.ErrorCollection;
import com.atlassian.jira.web.FieldVisibilityManager;

import fr.garbelia.logger.Logger;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import org.ofbiz.core.entity.GenericValue;

public class UsersFromIssueCustomFieldCFType extends AbstractMultiUserCFType implements UserDisplayModeAware {
   private static final Logger log = Logger.getLogger(UsersFromIssueCustomFieldCFType.class);
   public static final UserComparator NAME_COMPARATOR = new UserComparator();

   protected MultiUserConverter multiUserConverter;

   protected ProjectRoleManager projectRoleManager;

   protected FieldManager fieldManager;

   protected CustomFieldManager customfieldManager;

   private FieldVisibilityManager fieldVisibilityManager;

   private IssueLinkManager issueLinkManager;

   private IssueManager issueManager;

   private FieldConfigSchemeManager fieldConfigSchemeManager;

   private ProjectOrIssueRoleHelper projectOrIssueRoleHelper;

   private LinkTypeConfigItemHelper linkTypeConfigItemHelper;

   private final IssueLinkHelper issueLinkHelper;

   private ConfigItemHelper configItemHelper;

   /**
    * Static, so one lazily built list is shared by every instance of this type;
    * getUserDisplayModes fills it.
    */
   private static List<UserDisplayMode> userDisplayModes;

   public UsersFromIssueCustomFieldCFType(
         CustomFieldValuePersister customFieldValuePersister, GenericConfigManager genericConfigManager,
         MultiUserConverter multiUserConverter, ApplicationProperties applicationProperties,
         JiraAuthenticationContext authenticationContext, FieldVisibilityManager fieldVisibilityManager,
         JiraBaseUrls jiraBaseUrls, UserBeanFactory _userBeanFactory, CustomFieldManager customfieldManager,
         IssueLinkManager issueLinkManager, FieldConfigSchemeManager _fieldConfigSchemeManager,
         IssueManager _issueManager, FieldManager _fieldManager, ProjectOrIssueRoleHelper _projectOrIssueRoleHelper,
         LinkTypeConfigItemHelper _linkTypeConfigItemHelper, ConfigItemHelper _configItemHelper) {
      // The search service comes from a static method because Java allows no instance method calls
      // in the arguments to super().
      super(customFieldValuePersister, genericConfigManager, multiUserConverter, applicationProperties, authenticationContext,
            getSearchService(), fieldVisibilityManager, jiraBaseUrls, _userBeanFactory);
      this.fieldVisibilityManager = fieldVisibilityManager;
      this.multiUserConverter = multiUserConverter;
      // The parameter list has no ProjectRoleManager, so the field is tested here and the
      // component lookup supplies the manager when the field is still unset.
      this.projectRoleManager =
            projectRoleManager != null ? projectRoleManager
                  : ComponentAccessor.getComponentOfType(ProjectRoleManager.class);
      this.customfieldManager = customfieldManager;
      this.issueLinkManager = issueLinkManager;
      this.fieldConfigSchemeManager = _fieldConfigSchemeManager;
      this.issueManager = _issueManager;
      this.projectOrIssueRoleHelper = _projectOrIssueRoleHelper;
      this.linkTypeConfigItemHelper = _linkTypeConfigItemHelper;
      this.configItemHelper = _configItemHelper;
      this.fieldManager = _fieldManager;
      // The link helper is taken from its factory, not injected, and is final: every link-type
      // lookup in this instance goes through this one helper.
      this.issueLinkHelper = IssueLinkHelperFactory.getIssueLinkHelper();
   }

   public static UserSearchService getSearchService() {
      return ComponentAccessor.getOSGiComponentInstanceOfType(UserSearchService.class);
   }

   /**
    * Returns a new list holding the configuration items of this field type.
    * 
    * @see com.atlassian.jira.issue.fields.CustomFieldType#getConfigurationItemTypes()
    */
   public List<FieldConfigItemType> getConfigurationItemTypes() {
      // A new list and new config item objects are built on each call, all sharing the injected
      // configItemHelper. The link-type item also gets linkTypeConfigItemHelper.
      List<FieldConfigItemType> configurationItemTypes = new ArrayList<>();
      configurationItemTypes.add(new IssueIdentificationConfigItem(configItemHelper));
      configurationItemTypes.add(new IssueCustomfieldConfigItem(configItemHelper));
      configurationItemTypes.add(new LinkedIssueTypeConfigItem(configItemHelper));
      configurationItemTypes.add(new LinkIssueTypeConfigItem(configItemHelper, linkTypeConfigItemHelper));
      configurationItemTypes.add(new UserCustomfieldConfigItem(configItemHelper, UserCustomfieldConfigItem.USER_CUSTOMFIELD_KEY));
      configurationItemTypes.add(new MultiUserDisplayModeConfigItem(configItemHelper));
      return configurationItemTypes;
   }

   @Override
   public String getStringFromSingularObject(ApplicationUser o) {
      return multiUserConverter.getHttpParameterValue(o);
   }

   /**
    * Allows to search user value on Issue fields
    * 
    */
   public Collection<ApplicationUser> getValueFromLinkedIssue(final CustomField _customField, Issue _issue) {
      // Users are collected with duplicates: the same user found on several issues or in several
      // fields is added each time, and getValueFromIssue removes the repeats afterwards.
      Collection<ApplicationUser> users = new ArrayList<>();
      // With no configuration for this issue and field, the method skips all lookups and returns
      // the empty list.
      FieldConfig fieldConfig = fieldConfigSchemeManager.getRelevantConfig(_issue, _customField);
      if (fieldConfig != null) {
         // All settings are read up front, even those whose identification mode is not enabled.
         // Only the enabled modes below use them.
         List<String> userFieldIds = getUserFieldIds(fieldConfig);
         List<IssueIdentificationMode> issueIdentificationModes = getIssueIdentificationModes(fieldConfig);
         Collection<IssueLinkTypeItem> linkIssueTypeItems = getLinkIssueTypeItems(fieldConfig);
         String linkedIssueTypeId = getLinkedIssueType(fieldConfig);
         List<String> issueCustomfieldIds = getIssueCustomfieldIds(configItemHelper, fieldConfig);
         // The modes add to one set, so an issue reached by two modes, for example both a link
         // type and its issue type, is visited once when the Issue objects compare equal.
         Set<Issue> foundIssues = new HashSet<Issue>();
         if (issueIdentificationModes.contains(IssueIdentificationMode.LINK_TYPES)) {
            foundIssues.addAll(getLinkedIssues(_issue, linkIssueTypeItems));
         }
         if (issueIdentificationModes.contains(IssueIdentificationMode.LINKED_ISSUE_TYPES)) {
            foundIssues.addAll(getLinkedIssues(_issue, linkedIssueTypeId));
         }
         if (issueIdentificationModes.contains(IssueIdentificationMode.ISSUE_FIELDS)) {
            for (String issueCustomfieldId : issueCustomfieldIds) {
               CustomField issueCustomField = customfieldManager.getCustomFieldObject(issueCustomfieldId);
               if (issueCustomField != null) {
                  foundIssues.addAll(getIssueFromIssueCustomField(_issue, issueCustomField));
               }
            }
         }
         if (issueIdentificationModes.contains(IssueIdentificationMode.ITSELF)) {
            foundIssues.add(_issue);
         }
         // issue keys or ids that match no issue resolve to null
         foundIssues.remove(null);
         // Every found issue is paired with every configured user field: 3 issues and 2 user
         // fields give up to 6 reads. Unknown field ids are skipped.
         for (Issue issue : foundIssues) {
            for (String userFieldId : userFieldIds) {
               Field userField = fieldManager.getField(userFieldId);
               if (userField != null) {
                  // Compared by id, since the issue may come back as a different object from a
                  // link or a lookup.
                  boolean isSameIssue = _issue.getId().equals(issue.getId());
                  boolean isSameField = userField.getId().equals(_customField.getId());
                  // The pair of this same issue and this same custom field is skipped. Reading it
                  // would ask Jira for this field's own value, which runs this computation again.
                  if (!(isSameIssue && isSameField)) {
                     users.addAll(getUserFromCustomField(issue, userField));
                  }
               }
            }
         }

      }
      return users;
   }

   @Override
   public Collection<ApplicationUser> getValueFromIssue(final CustomField _customField, Issue _issue) {
      // Returned unchanged as an empty list when the licence is invalid or the field is hidden in
      // the issue's field layout, so such issues show no users.
      List<ApplicationUser> users = Collections.EMPTY_LIST;
      // The licence is checked first, so with an invalid licence no field layout or configuration
      // is read at all.
      boolean licenseValid = ProductImpl.getInstance().isLicenseValid();
      if (licenseValid) {
         boolean fieldHidden = ComponentAccessor.getFieldLayoutManager().getFieldLayout(_issue).isFieldHidden(_customField.getId());
         if (!fieldHidden) {
            Boolean displayIfEmpty = getDisplayIfEmpty(_customField, _issue);
            Collection<ApplicationUser> linkedUsers = getValueFromLinkedIssue(_customField, _issue);
            // With users found, a HashSet drops duplicates and the copy is sorted with the
            // inherited type comparator. With no users, the result becomes null only when
            // displayIfEmpty is explicitly false. A null or true setting keeps the empty list.
            if (!linkedUsers.isEmpty()) {
               Set<ApplicationUser> distinctUsers = new HashSet<ApplicationUser>(linkedUsers);
               users = new ArrayList<ApplicationUser>(distinctUsers);
               Collections.sort(users, this.getTypeComparator());
            } else if (displayIfEmpty != null && !displayIfEmpty) {
               users = null;
            }

         }
      }
      return users;
   }

   @Override
   public Collection<ApplicationUser> getDefaultValue(FieldConfig fieldConfig) {
      // No default value: the value is always computed from related issues, never taken from a
      // default.
      return null;
   }

   /**
    * Turns the value of an issue-reference custom field into Issue objects. An entry that matches
    * no issue adds null, which getValueFromLinkedIssue removes later.
    */
   private Collection<Issue> getIssueFromIssueCustomField(Issue _issue, CustomField _issueCustomField) {
      Collection<Issue> issues = new ArrayList<Issue>();
      Object issueVal = _issue.getCustomFieldValue(_issueCustomField);
      if (issueVal != null) {
         // A list value is taken element by element as issue keys or ids.
         if (issueVal instanceof List) {
            List<String> issueKeyOrIds = (List<String>) issueVal;
            for (String issueKeyOrId : issueKeyOrIds) {
               issues.add(getIssueFromIssueKeyOrId(issueKeyOrId));
            }
         } else {
            // Other values are read through toString(). A bracketed text such as "[ABC-1, 10200]"
            // is stripped to "ABC-1, 10200" and split on runs of spaces and commas into "ABC-1"
            // and "10200". Text without "[" is looked up whole as one key or id.
            String issueKeysOrIds = issueVal.toString();
            if (issueKeysOrIds.contains("[")) {
               List<String> issueKeysOrIdsAsList =
                     Arrays.asList(issueKeysOrIds.replace("[", "").replace("]", "").split("[\\s,]+"));
               if (!issueKeysOrIdsAsList.isEmpty()) {
                  for (String issueKeyOrId : issueKeysOrIdsAsList) {
                     issues.add(getIssueFromIssueKeyOrId(issueKeyOrId));
                  }
               }
            } else {
               issues.add(getIssueFromIssueKeyOrId(issueKeysOrIds));
            }
         }
      }
      return issues;
   }

   private Collection<ApplicationUser> getUserFromIssueCustomField(Issue _issue, CustomField _issueCustomField, Field _userField) {
      Collection<ApplicationUser> users = new ArrayList<ApplicationUser>();
      Object issueVal = _issue.getCustomFieldValue(_issueCustomField);
      if (issueVal != null) {
         if (issueVal instanceof List) {
            List<String> issueKeyOrIds = (List<String>) issueVal;
            for (String issueKeyOrId : issueKeyOrIds) {
               users.addAll(getUserFromIssue(issueKeyOrId, _userField));
            }
         } else {
            String issueKeysOrIds = issueVal.toString();
            if (issueKeysOrIds.contains("[")) {
               List<String> issueKeysOrIdsAsList =
                     Arrays.asList(issueKeysOrIds.replace("[", "").replace("]", "").split("[\\s,]+"));
               if (!issueKeysOrIdsAsList.isEmpty()) {
                  for (String issueKeyOrId : issueKeysOrIdsAsList) {
                     users.addAll(getUserFromIssue(issueKeyOrId, _userField));
                  }
               }
            } else {
               users.addAll(getUserFromIssue(issueKeysOrIds, _userField));
            }
         }
      }
      return users;
   }

   /**
    * Resolves a string to an issue: text that parses as a Long is looked up as an issue id,
    * anything else as an issue key. Null input gives null without any lookup.
    */
   private MutableIssue getIssueFromIssueKeyOrId(String _issueKeyOrId) {
      MutableIssue issue = null;
      if (_issueKeyOrId != null) {
         try {
            // "10200" parses and is looked up by id. "ABC-1" throws NumberFormatException, so the
            // catch below looks it up by key instead.
            Long issueId = Long.valueOf(_issueKeyOrId);
            issue = issueManager.getIssueObject(issueId);
         } catch (Exception e) {
            issue = issueManager.getIssueObject(_issueKeyOrId);
         }
      }
      return issue;
   }

   private Collection<ApplicationUser> getUserFromIssue(String _issueKeyOrId, Field _userField) {
      Collection<ApplicationUser> users = new ArrayList<ApplicationUser>();
      MutableIssue issue = getIssueFromIssueKeyOrId(_issueKeyOrId);
      if (issue != null) {
         users.addAll(getUserFromCustomField(issue, _userField));
      }
      return users;
   }

   /**
    * For each configured link type and direction, fetches the issue's links in that direction and
    * keeps those whose link type id matches. A null or empty item collection yields an empty
    * result.
    */
   private Collection<Issue> getLinkedIssues(Issue _issue, Collection<IssueLinkTypeItem> _linkIssueTypeItems) {
      Collection<Issue> linkedIssues = new ArrayList<Issue>();
      if (_linkIssueTypeItems != null && !_linkIssueTypeItems.isEmpty()) {
         for (IssueLinkTypeItem issueLinkTypeItem : _linkIssueTypeItems) {
            // The same issue's links are fetched again for each item, so two items with the same
            // direction cause two fetches.
            Collection<IssueLink> issueLinks = issueLinkHelper.getIssueLinks(issueLinkTypeItem.isOutward(), _issue.getId());
            Iterator itIssueLinks = issueLinks.iterator();
            while (itIssueLinks.hasNext()) {
               IssueLink issueLink = (IssueLink) itIssueLinks.next();
               if (issueLinkTypeItem.getId().equals(issueLink.getLinkTypeId())) {
                  // An outward item takes the far end of the link as its destination, an inward
                  // item as its source. Either way the issue on the other side is collected.
                  Issue issue =
                        (issueLinkTypeItem.isOutward()) ? issueLink.getDestinationObject() : issueLink.getSourceObject();
                  linkedIssues.add(issue);
               }
            }
         }
      }
      return linkedIssues;
   }

   /**
    * Collects linked issues whose issue type id equals the configured one. When no linked issue
    * type is configured the id is null, equals(null) is false, and nothing is collected.
    */
   private Collection<Issue> getLinkedIssues(Issue _issue, String _linkedIssueTypeId) {
      Collection<Issue> linkedIssues = new ArrayList<Issue>();
      // The link collection is taken with security overridden, so the links found do not depend on
      // what the current user may browse.
      LinkCollection linkCollection = issueLinkManager.getLinkCollectionOverrideSecurity(_issue);
      for (Issue itIssue : linkCollection.getAllIssues()) {
         if (itIssue.getIssueTypeObject().getId().equals(_linkedIssueTypeId)) {
            linkedIssues.add(itIssue);
         }
      }
      // A sub-task's parent is not among its links, so it is checked here and added when its type
      // matches too.
      if (_issue.isSubTask() && _issue.getParentObject().getIssueTypeObject().getId().equals(_linkedIssueTypeId)) {
         linkedIssues.add(_issue.getParentObject());
      }
      return linkedIssues;
   }

   private Collection<ApplicationUser> getUserFromLinkedIssue(Issue _issue, String _linkedIssueTypeId,
         Collection<IssueLinkTypeItem> _linkIssueTypeItems, Field _userField) {
      Collection<ApplicationUser> users = new ArrayList<ApplicationUser>();
      Collection<Issue> linkedIssues = new ArrayList<Issue>();
      if (_linkIssueTypeItems != null && !_linkIssueTypeItems.isEmpty()) {
         for (IssueLinkTypeItem issueLinkTypeItem : _linkIssueTypeItems) {
            Collection<IssueLink> issueLinks = issueLinkHelper.getIssueLinks(issueLinkTypeItem.isOutward(), _issue.getId());
            Iterator itIssueLinks;
            for (itIssueLinks = issueLinks.iterator(); itIssueLinks.hasNext();) {
               IssueLink issueLink = (IssueLink) itIssueLinks.next();
               if (issueLinkTypeItem.getId().equals(issueLink.getLinkTypeId())) {
                  Issue issue =
                        (issueLinkTypeItem.isOutward()) ? issueLink.getDestinationObject() : issueLink.getSourceObject();
                  linkedIssues.add(issue);
               }
            }
         }
      } else {
         LinkCollection linkCollection = issueLinkManager.getLinkCollectionOverrideSecurity(_issue);
         linkedIssues.addAll(linkCollection.getAllIssues());
         if (_issue.isSubTask()) {
            linkedIssues.add(_issue.getParentObject());
         }
      }
      for (Issue itIssue : linkedIssues) {
         if (itIssue.getIssueTypeObject().getId().equals(_linkedIssueTypeId)) {
            users.addAll(getUserFromCustomField(itIssue, _userField));
         }
      }
      return users;
   }

   /**
    * Reads users from one field of an issue. A custom field whose value is a user or a collection
    * of users gives those users. A text value or a collection of project roles is treated as
    * custom field names, each resolved by name and read again. The assignee and reporter system
    * fields give that person when set, and any other field gives an empty result.
    */
   private Collection<ApplicationUser> getUserFromCustomField(Issue _issue, Field _field) {
      Collection<ApplicationUser> users = new ArrayList<ApplicationUser>();
      if (fieldManager.isCustomField(_field)) {
         CustomField userCustomField = (CustomField) _field;
         Object linkedValue = _issue.getCustomFieldValue(userCustomField);
         // The value's runtime class decides the branch, so the same code serves single-user,
         // multi-user and indirection fields.
         if (linkedValue instanceof ApplicationUser) {
            users.add((ApplicationUser) linkedValue);
         } else if (linkedValue instanceof String) {
            String customFieldName = linkedValue.toString();
            CustomField linkedUserCustomField = customfieldManager.getCustomFieldObjectByName(customFieldName);
            if (linkedUserCustomField != null) {
               users.addAll(getUserFromCustomField(_issue, linkedUserCustomField));
            }
         } else if (linkedValue instanceof Collection) {
            Collection<?> linkedValues = (Collection<?>) linkedValue;
            if (!linkedValues.isEmpty()) {
               // Only the first element is inspected to decide the element type of the whole
               // collection. An empty collection adds nothing.
               if (linkedValues.iterator().next() instanceof ApplicationUser) {
                  users.addAll((Collection<? extends ApplicationUser>) linkedValues);
               } else if (linkedValues.iterator().next() instanceof ProjectRole) {
                  // Each role's name is looked up as a custom field name on the same issue, and
                  // that field's users are added.
                  Collection<ProjectRole> projectRoles = (Collection<ProjectRole>) linkedValues;
                  for (ProjectRole projectRole : projectRoles) {
                     String customFieldName = projectRole.getName();
                     CustomField linkedUserCustomField = customfieldManager.getCustomFieldObjectByName(customFieldName);
                     Collection<ApplicationUser> linkedUsers = getUserFromCustomField(_issue, linkedUserCustomField);
                     users.addAll(linkedUsers);
                  }
               }
            }
         }
      } else if (_field instanceof AssigneeSystemField) {
         if (_issue.getAssignee() != null) {
            users.add(_issue.getAssignee());
         }
      } else if (_field instanceof ReporterSystemField) {
         if (_issue.getReporter() != null) {
            users.add(_issue.getReporter());
         }
      }
      return users;
   }

   /**
    * Builds a text of role names for this field and issue. With project roles, each name is
    * followed by a comma, so roles "Developers" and "Users" give "Developers,Users," and an empty
    * set gives "". Only when the helper returns null is the issue role name used instead.
    */
   public String getRoleNames(CustomField _customField, Issue _issue) {
      String roleName = null;
      StringBuffer sbRoleNames = new StringBuffer();
      Set<ProjectRole> projectRoles = projectOrIssueRoleHelper.getProjectRoles(_customField, _issue);
      if (projectRoles != null) {
         for (ProjectRole projectRole : projectRoles) {
            sbRoleNames.append(projectRole.getName()).append(",");
         }
         roleName = sbRoleNames.toString();
      } else {
         roleName = projectOrIssueRoleHelper.getIssueRoleName(_customField, _issue);
      }
      return roleName;
   }

   public List<IssueIdentificationMode> getIssueIdentificationModes(FieldConfig _fieldConfig) {
      return IssueIdentificationConfigItem.getIssueIdentificationModes(configItemHelper, _fieldConfig);
   }

   public String getLinkedIssueType(FieldConfig _fieldConfig) {
      return (String) configItemHelper.getExtendedConfiguration(_fieldConfig, LinkedIssueTypeConfigItem.LINKED_ISSUETYPE_ID);
   }

   /**
    * Inward link types are added before outward ones. A null id list on either side is skipped, so
    * with no link types configured the result is empty.
    */
   public Collection<IssueLinkTypeItem> getLinkIssueTypeItems(FieldConfig _fieldConfig) {
      Collection<IssueLinkTypeItem> issueLinkTypesItems = new ArrayList<IssueLinkTypeItem>();
      List<String> inwardIssueLinkTypeIds = linkTypeConfigItemHelper.getInwardIssueLinkTypeIds(_fieldConfig);
      List<String> outwardIssueLinkTypeIds = linkTypeConfigItemHelper.getOutwardIssueLinkTypeIds(_fieldConfig);
      if (inwardIssueLinkTypeIds != null) {
         issueLinkTypesItems.addAll(issueLinkHelper.getInwardIssueLinkTypesItemsFromIds(inwardIssueLinkTypeIds));
      }
      if (outwardIssueLinkTypeIds != null) {
         issueLinkTypesItems.addAll(issueLinkHelper.getOutwardIssueLinkTypesItemsFromIds(outwardIssueLinkTypeIds));
      }
      return issueLinkTypesItems;
   }

   /**
    * Returns the single user field id, read with USER_CUSTOMFIELD_ID and OLD_LINKED_CUSTOMFIELD_ID
    * as its keys, followed by the ids in the USER_CUSTOMFIELD_IDS list. Duplicates are not
    * removed, so a field listed in both places is read twice, and getValueFromIssue later
    * collapses the repeated users.
    */
   @SuppressWarnings("unchecked")
   public List<String> getUserFieldIds(FieldConfig _fieldConfig) {
      List<String> userFieldIds = new ArrayList<String>();
      String userFieldId =
            (String) configItemHelper.getExtendedConfiguration(_fieldConfig, UserCustomfieldConfigItem.USER_CUSTOMFIELD_ID, UserCustomfieldConfigItem.OLD_LINKED_CUSTOMFIELD_ID);
      if (userFieldId != null) {
         userFieldIds.add(userFieldId);
      }
      List<String> list = ((List<String>) configItemHelper.getExtendedConfiguration(_fieldConfig, UserCustomfieldConfigItem.USER_CUSTOMFIELD_IDS));
      if (list != null && !list.isEmpty()) {
         userFieldIds.addAll(list);
      }
      return userFieldIds;
   }

   public String getIssueCustomfieldId(FieldConfig _fieldConfig) {
      return (String) configItemHelper.getExtendedConfiguration(_fieldConfig, IssueCustomfieldConfigItem.ISSUE_CUSTOMFIELD_ID);
   }

   /**
    * Static, taking the helper as an argument, so it can be called without an instance of this
    * type. The single ISSUE_CUSTOMFIELD_ID entry comes first, then the ISSUE_CUSTOMFIELD_IDS list.
    * A missing single id or a null or empty list adds nothing.
    */
   @SuppressWarnings("unchecked")
   public static List<String> getIssueCustomfieldIds(ConfigItemHelper _configItemHelper, FieldConfig _fieldConfig) {
      List<String> issueCustomfieldIds = new ArrayList<String>();
      String issueCustomfieldId =
            (String) _configItemHelper.getExtendedConfiguration(_fieldConfig, IssueCustomfieldConfigItem.ISSUE_CUSTOMFIELD_ID);
      if (issueCustomfieldId != null) {
         issueCustomfieldIds.add(issueCustomfieldId);
      }
      List<String> list =
            ((List<String>) _configItemHelper.getExtendedConfiguration(_fieldConfig, IssueCustomfieldConfigItem.ISSUE_CUSTOMFIELD_IDS));
      if (list != null && !list.isEmpty()) {
         issueCustomfieldIds.addAll(list);
      }
      return issueCustomfieldIds;
   }

   /**
    * Resolves the configuration relevant to this issue and field, then reads the display mode from
    * it.
    */
   public UserDisplayMode getUserDisplayMode(CustomField _customField, Issue _issue) {
      FieldConfig fieldConfig = fieldConfigSchemeManager.getRelevantConfig(_issue, _customField);
      return getUserDisplayMode(fieldConfig);
   }

   public UserDisplayMode getUserDisplayMode(FieldConfig _fieldConfig) {
      return MultiUserDisplayModeConfigItem.getUserDisplayMode(configItemHelper, _fieldConfig);
   }

   /**
    * Like the display-mode lookup, it reads the hide-assignee setting from the configuration
    * relevant to the issue. A Boolean is returned, so callers must allow for null.
    */
   public Boolean getHideAssigneeField(CustomField _customField, Issue _issue) {
      FieldConfig fieldConfig = fieldConfigSchemeManager.getRelevantConfig(_issue, _customField);
      return MultiUserDisplayModeConfigItem.getHideAssigneeField(configItemHelper, fieldConfig);
   }

   /**
    * getValueFromIssue uses this: only an explicit false makes an empty result null.
    */
   public Boolean getDisplayIfEmpty(CustomField _customField, Issue _issue) {
      FieldConfig fieldConfig = fieldConfigSchemeManager.getRelevantConfig(_issue, _customField);
      return MultiUserDisplayModeConfigItem.getDisplayIfEmpty(configItemHelper, fieldConfig);
   }

   /**
    * Indexers come from the shared provider, built from the visibility manager and the multi-user
    * converter.
    */
   @SuppressWarnings("unchecked")
   public List getRelatedIndexers(CustomField customField) {
      return CustomFieldIndexerProvider.getRelatedIndexers(fieldVisibilityManager, customField, multiUserConverter);
   }

   /**
    * Returns an empty set, so removing the field reports no affected issues.
    */
   public Set remove(final CustomField field) {
      return Collections.EMPTY_SET;
   }

   public void validateFromParams(CustomFieldParams relevantParams, ErrorCollection errorCollectionToAddTo,
         FieldConfig config) {
   }

   public void createValue(CustomField field, Issue issue, User value) {
   }

   public void updateValue(CustomField field, Issue issue, User value) {
   }

   public void removeValue(CustomField field, GenericValue genericValue, Object value) {
   }

   public void setDefaultValue(FieldConfig fieldConfig, User value) {
   }

   public String getChangelogValue(CustomField field, User value) {
      return null;
   }

   private ConfigItemHelper getConfigItemHelper() {
      if (configItemHelper == null) {
         configItemHelper = ComponentAccessor.getOSGiComponentInstanceOfType(ConfigItemHelper.class);
      }
      return configItemHelper;
   }

   /**
    * Builds the static list on the first call and returns the same list object afterwards. It
    * holds only SHOW_USERS.
    */
   @Override
   public synchronized List<UserDisplayMode> getUserDisplayModes() {
      if (userDisplayModes == null) {
         userDisplayModes = new ArrayList<UserDisplayMode>();
         userDisplayModes.add(UserDisplayMode.SHOW_USERS);
      }
      return userDisplayModes;
   }
}

/*
 * Finds the custom fields that a given custom field is linked to for an issue, and reads their
 * values for that issue. It first gets the field's configuration for the issue's context from
 * FieldConfigSchemeManager. It then reads the linked field ids from that configuration's extended
 * items through ConfigItemHelper. getIssueRoleName reads one linked user field and keeps its value
 * only if it is a String. getProjectRoles reads every linked project-role field and turns
 * ProjectRole, String, Option, Map and Collection values into ProjectRole objects, looking strings
 * up by numeric id or by name. When no configuration applies, both paths log an error and return
 * null or an empty set.
 */
package com.garbelia.users.issue.customfields.config.helper;

import com.garbelia.commons.jira.customfields.config.helper.ConfigItemHelper;
import com.garbelia.users.issue.customfields.config.ProjectRoleCustomfieldConfigItem;
import com.garbelia.users.issue.customfields.config.UserCustomfieldConfigItem;
import com.atlassian.jira.issue.CustomFieldManager;
import com.atlassian.jira.issue.Issue;
import com.atlassian.jira.issue.customfields.option.LazyLoadedOption;
import com.atlassian.jira.issue.customfields.option.Option;
import com.atlassian.jira.issue.fields.CustomField;
import com.atlassian.jira.issue.fields.config.FieldConfig;
import com.atlassian.jira.issue.fields.config.manager.FieldConfigSchemeManager;
import com.atlassian.jira.security.roles.ProjectRole;
import com.atlassian.jira.security.roles.ProjectRoleManager;

import fr.garbelia.logger.Logger;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class ProjectOrIssueRoleHelper {
	private static final Logger log = Logger.getLogger(ProjectOrIssueRoleHelper.class);
	protected ProjectRoleManager projectRoleManager;
	protected CustomFieldManager customfieldManager;
	private FieldConfigSchemeManager fieldConfigSchemeManager;
	private ConfigItemHelper configItemHelper;

	public ProjectOrIssueRoleHelper(ProjectRoleManager _projectRoleManager, CustomFieldManager _customfieldManager, 
			FieldConfigSchemeManager _fieldConfigSchemeManager, ConfigItemHelper _configItemHelper) {
		this.configItemHelper = _configItemHelper;
		this.projectRoleManager = _projectRoleManager;
		this.customfieldManager = _customfieldManager;
		fieldConfigSchemeManager = _fieldConfigSchemeManager;
	}

	/**
	 * The result is null both when no linked field is found and when that field's value on the
	 * issue is not a String, such as when it is unset.
	 */
	public String getIssueRoleName(CustomField _customField, Issue _issue) {
		CustomField linkedCustomField = getLinkedCustomField(_customField, _issue);
		String issueRoleName = null;
		if (linkedCustomField != null) {
			Object value = _issue.getCustomFieldValue(linkedCustomField);
			if (value instanceof String) {
				issueRoleName = (String) value;
			}
		}
		return issueRoleName;
	}

	/**
	 * Search and returns the ProjectRole CustomFields linked to the current _customField.
	 * 
	 * @param _customField The current Customfield that is displayed in the RenderedValue of a View
	 * @param _issue The current Issue displayed.
	 * @return the Linked Custom Fields to search the ProjectRoles to Display.
	 */
	private List<CustomField> getProjectRoleCustomFields(CustomField _customField, Issue _issue) {
		List<CustomField> projectRoleCustomFields = new ArrayList<CustomField>();
		// A null config means the field has no context for this issue, which the else branch logs;
		// the returned list is then empty rather than null.
		FieldConfig fieldConfig = fieldConfigSchemeManager.getRelevantConfig(_issue, _customField);
		if (fieldConfig != null) {
			List<String> projectRoleCustomfieldIds = getProjectRoleCustomfieldIds(fieldConfig);
			// A missing config item gives a null list, and the method then returns an empty list
			// without logging.
			if (projectRoleCustomfieldIds != null) {
				for (String projectRoleCustomfieldId : projectRoleCustomfieldIds) {
					CustomField projectRoleCustomField = customfieldManager.getCustomFieldObject(projectRoleCustomfieldId);
					if (projectRoleCustomField != null) {
					    projectRoleCustomFields.add(projectRoleCustomField);
					} else {
						// An id that no longer resolves to a field is logged and skipped, so the
						// other linked fields are still returned.
						String msg = MessageFormat.format("The Customfield Id {0} seems to be no more a valid Field.", new String[] {projectRoleCustomfieldId});
						log.error(msg);
					}
				}
			}
			
		} else {
			String msg = MessageFormat.format("The Customfield {0} seems to have no valid Field Context for the Issue {1}", new String[] {_customField.getName(), _issue.getKey()});
			log.error(msg);
		}
		return projectRoleCustomFields;
	}

	/**
	 * Search and returns the user CustomField linked to the current _customField.
	 * 
	 * @param _customField The current Customfield that is displayed in the RenderedValue of a View
	 * @param _issue The current Issue displayed.
	 * @return the Linked Custom Field, or null if there is none.
	 */
	private CustomField getLinkedCustomField(CustomField _customField, Issue _issue) {
		CustomField linkedCustomField = null;
		
		// Search the user CustomField IDs on the current customfield context.
		FieldConfig fieldConfig = fieldConfigSchemeManager.getRelevantConfig(_issue, _customField);
		if (fieldConfig != null) {
			// Both the id list and the single id, read with its older key as well, are gathered
			// into one list. The single id is appended after any listed ids, so it is picked only
			// when the list is null or empty. For example, list [A] plus single id B gives [A, B],
			// and A is used.
			List<String> userCustomfieldIds = getUserCustomfieldIds(fieldConfig);
			String customfieldId = getUserCustomfieldId(fieldConfig);
			if (customfieldId != null) {
			    if (userCustomfieldIds == null) {
			        userCustomfieldIds = new ArrayList<String>();
			    }
			    userCustomfieldIds.add(customfieldId);
			}
			// Only retrieve the first CustomField !
			if ((userCustomfieldIds != null) && (!userCustomfieldIds.isEmpty())) {
			    // Only the first id is resolved; if that field no longer exists, the null lookup
			    // result is returned as it is.
			    customfieldId = userCustomfieldIds.iterator().next();
				linkedCustomField = customfieldManager.getCustomFieldObject(customfieldId);
			}
		} else {
			String msg = MessageFormat.format("The Customfield {0} seems to have no valid Field Context for the Issue {1}", new String[] {_customField.getName(), _issue.getKey()});
			log.error(msg);
		}
		return linkedCustomField;
	}

    /**
     * At Last search the linked ProjectRoles of the current Issue to display.
     *  
     * @param _customField The current Customfield that is displayed in the RenderedValue of a View
     * @param _issue The current Issue displayed.
     * @return The ProjectRoles linked to the current Issue on the given customField, empty if 
     * the issue is linked to no ProjectRole.
     */
    public Set<ProjectRole> getProjectRoles(CustomField _customField, Issue _issue) {
        // A set is used so that the same role found in several linked fields or values is returned
        // once.
        Set<ProjectRole> projectRoles = new HashSet<ProjectRole>();
        String projectRoleIdOrName = null;
        ProjectRole projectRole = null;
        List<CustomField> projectRoleCustomFields = getProjectRoleCustomFields(_customField, _issue);
        
        if ((projectRoleCustomFields != null) && (!projectRoleCustomFields.isEmpty())) {
            for (CustomField projectRoleCustomField : projectRoleCustomFields) {
                // projectRole is cleared for each field so that a role from the previous field is
                // not added again.
                projectRole = null;
                Object projectRoleValue = _issue.getCustomFieldValue(projectRoleCustomField);
                // A value that is already a ProjectRole is added directly, with no lookup.
                if (projectRoleValue instanceof ProjectRole) {
                    projectRole = (ProjectRole) projectRoleValue;
                    projectRoles.add(projectRole);
                } else {
                    // Single-valued forms are reduced to one id-or-name string, which is resolved
                    // further down by the non-collection branch.
                    if (projectRoleValue instanceof String) {
                        projectRoleIdOrName = (String) projectRoleValue;
                    } else if (projectRoleValue instanceof Option) {
                        projectRoleIdOrName = ((Option) projectRoleValue).getValue();
                    } else if (projectRoleValue instanceof Map) {

                        @SuppressWarnings("unchecked")
                        Map<String, Option> map = (Map<String, Option>) projectRoleValue;
                        // For a Map value, the option stored under the null key is the one taken,
                        // and its value is used as the id or name.
                        LazyLoadedOption option = (LazyLoadedOption) map.get(null);
                        projectRoleIdOrName = option.getValue();
                    }

                    // A Collection value is handled element by element. Elements that are neither
                    // ProjectRole, Option nor String are ignored.
                    if (projectRoleValue instanceof Collection) {
                        Collection linkedValues = (Collection) projectRoleValue;
                        if (!linkedValues.isEmpty()) {
                            for (Iterator iterator = linkedValues.iterator(); iterator.hasNext();) {
                                // Both variables are reset for each element so that an element of
                                // an unrecognised type does not reuse the previous element's role
                                // or string.
                                projectRole = null;
                                projectRoleIdOrName = null;
                                Object linkedValue = iterator.next();
                                if (linkedValue instanceof ProjectRole) {
                                    projectRole = (ProjectRole) linkedValue;
                                } else if (linkedValue instanceof Option) {
                                    Option option = (Option) linkedValue;
                                    projectRoleIdOrName = option.getValue();
                                } else if (linkedValue instanceof String) {
                                    projectRoleIdOrName = (String) linkedValue;
                                }
                                if (projectRoleIdOrName != null) {
                                    projectRole = getProjectRoleByIdOrName(projectRoleIdOrName);
                                }
                                if (projectRole != null) {
                                    projectRoles.add(projectRole);
                                }
                            }
                        }
                    } else {
                        // A lookup happens only when a string was extracted; values of other types
                        // add nothing to the result.
                        if (projectRoleIdOrName != null) {
                            projectRole = getProjectRoleByIdOrName(projectRoleIdOrName);
                        }
                        
                        if (projectRole != null) {
                            projectRoles.add(projectRole);
                        }
                    }
                    
                }
            }
        }

        return projectRoles;
    }

	/**
	 * Get the ProjectRole Object by its ID or its Name.
	 * @param _projectRoleIdOrName The ProjectRole Id or its Name.
	 * @return The ProjectRole corresponding and NULL if there's no ProjectRole corresponding to Id or Name.
	 */
	private ProjectRole getProjectRoleByIdOrName(String _projectRoleIdOrName) {
		// Numeric strings are tried only as ids and non-numeric strings only as names. For
		// example, "10002" calls getProjectRole(10002L), while "Developers" raises
		// NumberFormatException and is looked up by name. A numeric string with no matching id is
		// not retried as a name.
		ProjectRole projectRole = null;
		try  {
			Long projectRoleId = Long.valueOf(_projectRoleIdOrName);
			projectRole = projectRoleManager.getProjectRole(projectRoleId);
		} catch (NumberFormatException nfe) {
		    projectRole = projectRoleManager.getProjectRole(_projectRoleIdOrName);
		} catch (Exception e) {
			// Any other exception from the lookup is logged, and null is returned so that the
			// caller skips this value.
			log.error(_projectRoleIdOrName + " is not a valid Project Role Id");
		}
		
		return projectRole;
	}

	public String getUserCustomfieldId(FieldConfig _fieldConfig) {
		// The single linked user field id is read by passing both the current key and the older
		// one. A stored value that is not a String fails this cast with ClassCastException.
		return (String) configItemHelper.getExtendedConfiguration(_fieldConfig, UserCustomfieldConfigItem.USER_CUSTOMFIELD_ID, UserCustomfieldConfigItem.OLD_LINKED_CUSTOMFIELD_ID);
	}
	
	@SuppressWarnings("unchecked")
	public List<String> getUserCustomfieldIds(FieldConfig _fieldConfig) {
	    // The cast is unchecked for the elements, so only the List type is verified here; callers
	    // iterate the entries as Strings.
	    return (List<String>) configItemHelper.getExtendedConfiguration(_fieldConfig, UserCustomfieldConfigItem.USER_CUSTOMFIELD_IDS);
	}

	@SuppressWarnings("unchecked")
	public List<String> getProjectRoleCustomfieldIds(FieldConfig _fieldConfig) {
	    // The linked project-role field ids are read the same way, passing both the current key
	    // and the older one.
	    return (List<String>) configItemHelper.getExtendedConfiguration(
	            _fieldConfig, 
	            ProjectRoleCustomfieldConfigItem.PROJECTROLE_CUSTOMFIELD_IDS, 
	            ProjectRoleCustomfieldConfigItem.OLD_LINKED_CUSTOMFIELD_IDS);
	}
}

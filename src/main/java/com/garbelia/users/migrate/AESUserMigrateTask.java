/*
 * Upgrade task that moves custom fields registered under the old AES plugin's type keys onto this
 * plugin's keys, then walks the field configurations of each moved field. doUpgrade runs
 * migrateCustomFields and then refreshes the custom field manager. migrateCustomFields asks the
 * converter to swap type and searcher keys for each old/new pair, passing this task as the
 * searcher mapper, and collects the field ids the converter returns. It refreshes the custom field
 * manager so those fields resolve to their new types, and only then loads each field and visits
 * every config in its schemes, dispatching on the concrete field type class.
 */
package com.garbelia.users.migrate;

import com.garbelia.commons.jira.customfields.config.helper.ConfigItemHelper;
import com.garbelia.jira.issue.customfields.migrate.CustomFieldSearcherMapper;
import com.garbelia.jira.issue.customfields.migrate.CustomfieldKeyAndSearcherConverter;
import com.garbelia.users.issue.customfields.config.MultiUserDisplayModeConfigItem;
import com.garbelia.users.issue.customfields.config.helper.ProjectOrIssueRoleHelper;
import com.garbelia.users.issue.customfields.config.helper.RegExpPatternConfigItemHelper;
import com.garbelia.users.issue.customfields.impl.MultiProjectRolePickerCFType;
import com.garbelia.users.issue.customfields.impl.SingleProjectRolePickerCFType;
import com.garbelia.users.issue.customfields.impl.UsersFromIssueCustomFieldCFType;
import com.garbelia.users.issue.customfields.impl.UsersFromSelectecRoleCFType;
import com.atlassian.jira.issue.CustomFieldManager;
import com.atlassian.jira.issue.customfields.CustomFieldType;
import com.atlassian.jira.issue.customfields.converters.MultiGroupConverter;
import com.atlassian.jira.issue.customfields.manager.GenericConfigManager;
import com.atlassian.jira.issue.fields.CustomField;
import com.atlassian.jira.issue.fields.config.FieldConfig;
import com.atlassian.jira.issue.fields.config.FieldConfigScheme;
import com.atlassian.jira.issue.fields.config.manager.FieldConfigSchemeManager;
import com.atlassian.jira.security.roles.ProjectRoleManager;
import com.atlassian.jira.user.UserFilterManager;
import com.atlassian.sal.api.message.Message;
import com.atlassian.sal.api.upgrade.PluginUpgradeTask;

import fr.garbelia.logger.Logger;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.commons.collections.MultiMap;

public class AESUserMigrateTask implements PluginUpgradeTask, CustomFieldSearcherMapper {
	
	private static final String FQCN = AESUserMigrateTask.class.getName();
	private static final Logger log = Logger.getLogger(FQCN); 
	
	/**
	 * Full type keys of the old plugin's field types, each made of a plugin key, a colon and a
	 * module key; they are matched exactly against stored type and searcher keys.
	 */
	private static final String AES_MULTI_PROJECT_ROLE_PICKER = "com.alstom.jira.aes.jira-plugin-aes-security:MultiProjectRolePicker";
	private static final String AES_PROJECT_ROLE_PICKER = "com.alstom.jira.aes.jira-plugin-aes-security:MultiProjectRolePicker";
	private static final String AES_SINGLE_PROJECT_ROLE_PICKER = "com.alstom.jira.aes.jira-plugin-aes-security:SingleProjectRolePicker";
	private static final String AES_USER_FROM_LINKED_ISSUE = "com.alstom.jira.aes.jira-plugin-aes-security:UsersFromLinkedIssue";
	private static final String AES_USER_FROM_SELECTED_ROLE = "com.alstom.jira.aes.jira-plugin-aes-security:UsersFromSelectecRole";
	
	/**
	 * New type keys under the same plugin key that getPluginKey returns, so a searcher key built
	 * from getPluginKey lines up with these type keys.
	 */
	private static final String ALK_MULTI_PROJECT_ROLE_PICKER = "com.garbelia.jira.jira-plugin-users-security:MultiProjectRolePicker";
    private static final String ALK_PROJECT_ROLE_PICKER = "com.garbelia.jira.jira-plugin-users-security:MultiProjectRolePicker";
    private static final String ALK_SINGLE_PROJECT_ROLE_PICKER = "com.garbelia.jira.jira-plugin-users-security:SingleProjectRolePicker";
    private static final String ALK_USER_FROM_LINKED_ISSUE = "com.garbelia.jira.jira-plugin-users-security:UsersFromLinkedIssue";
    private static final String ALK_USER_FROM_SELECTED_ROLE = "com.garbelia.jira.jira-plugin-users-security:UsersFromSelectecRole";

	// Migration
    private final FieldConfigSchemeManager fieldConfigSchemeManager;
    private final CustomFieldManager customFieldManager;
    protected final GenericConfigManager genericConfigManager;
	protected final MultiGroupConverter multiGroupConverter;
	private final UserFilterManager userFilterManager;
	private final ProjectRoleManager projectRoleManager;
	/**
	 * Not final, but they are set only in the constructor and are only read after that.
	 */
	private ProjectOrIssueRoleHelper projectOrIssueRoleHelper;
	private RegExpPatternConfigItemHelper regExpPatternConfigItemHelper;
	private ConfigItemHelper configItemHelper;

	private final CustomfieldKeyAndSearcherConverter customfieldKeyAndSearcherConverter;
	
	public AESUserMigrateTask(final FieldConfigSchemeManager fieldConfigSchemeManager,
			final CustomFieldManager customFieldManager,
			final GenericConfigManager genericConfigManager, 
			final MultiGroupConverter multiGroupConverter, 
			final UserFilterManager userFilterManager, CustomfieldKeyAndSearcherConverter _customfieldKeyAndSearcherConverter,
			ProjectRoleManager projectRoleManager,
			ProjectOrIssueRoleHelper _projectOrIssueRoleHelper,
			RegExpPatternConfigItemHelper _regExpPatternConfigItemHelper,
			ConfigItemHelper _configItemHelper)
    {
		this.fieldConfigSchemeManager = fieldConfigSchemeManager;
		this.customFieldManager = customFieldManager;
		this.genericConfigManager = genericConfigManager;
		this.multiGroupConverter = multiGroupConverter;
		this.userFilterManager = userFilterManager;
		this.customfieldKeyAndSearcherConverter=_customfieldKeyAndSearcherConverter;
		this.projectRoleManager = projectRoleManager;
		this.projectOrIssueRoleHelper = _projectOrIssueRoleHelper;
		this.regExpPatternConfigItemHelper = _regExpPatternConfigItemHelper;
		this.configItemHelper =_configItemHelper;
	}

	/**
	 * SAL compares this number with the build stored for the plugin key below to decide whether
	 * the task still has to run.
	 */
	@Override
	public int getBuildNumber() {
		return 2;
	}

	@Override
	public String getPluginKey() {
		// Must equal the prefix of the ALK_ keys; getMappedCustomFieldSearcher builds the new
		// searcher key from this value.
		return "com.garbelia.jira.jira-plugin-users-security";
	}

	@Override
	public String getShortDescription() {
		return "Migrate old AES CustomFields to Garbelia CustomFields";
	}
	
	@Override
	public Collection<Message> doUpgrade() throws Exception {
		log.warn("Migrating AES CustomFields (MultiProjectRolePickerCFType, SingleProjectRolePickerCFType, UsersFromLinkedIssueCFType & UsersFromSelectecRoleCFType) into Garbelia CustomFields" );

		migrateCustomFields();
		
		refresh();
		
		// No messages are reported back; progress is visible only through the warning logged
		// above.
		return null;
	}
	
	// Migration
	protected void migrateCustomFields() {
		
		// An ArrayList keeps repeats, so an id returned by more than one converter call is visited
		// once per occurrence in the loop below.
		Collection<Long> migratedCustomFieldIds = new ArrayList<Long>();
		
		// Migrate custom field type keys and searcher keys
		migratedCustomFieldIds.addAll(migrateCustomfieldKeyAndSearcher(AES_MULTI_PROJECT_ROLE_PICKER, ALK_MULTI_PROJECT_ROLE_PICKER));
		migratedCustomFieldIds.addAll(migrateCustomfieldKeyAndSearcher(AES_MULTI_PROJECT_ROLE_PICKER, ALK_MULTI_PROJECT_ROLE_PICKER));
		migratedCustomFieldIds.addAll(migrateCustomfieldKeyAndSearcher(AES_SINGLE_PROJECT_ROLE_PICKER, ALK_SINGLE_PROJECT_ROLE_PICKER));
		migratedCustomFieldIds.addAll(migrateCustomfieldKeyAndSearcher(AES_USER_FROM_LINKED_ISSUE, ALK_USER_FROM_LINKED_ISSUE));
		migratedCustomFieldIds.addAll(migrateCustomfieldKeyAndSearcher(AES_USER_FROM_SELECTED_ROLE, ALK_USER_FROM_SELECTED_ROLE));
		
		// This refresh has to come before the loop, so the field lookups below see the rewritten
		// type keys instead of field objects cached with the old types.
		refresh();
		
		// Migrate FieldConfig of each migrated custom field
		for (Long migratedCustomFieldId : migratedCustomFieldIds) {
			migrateCustomfieldConfig(migratedCustomFieldId);
        }
	}
	
	/**
	 * Replaces the old custom field type key by the new one, mapping searchers through this mapper.
	 * @param _oldCustomFieldKey
	 * @param _newCustomFieldKey
	 * @return ids of the migrated custom fields
	 */
	protected Collection<Long> migrateCustomfieldKeyAndSearcher(String _oldCustomFieldKey,String _newCustomFieldKey){
		// The field ids returned here are the ones migrateCustomFields collects; the old/new keys
		// are passed through unchanged, and the converter gets this task as its searcher mapper.
		return customfieldKeyAndSearcherConverter.updateCustomFields(_oldCustomFieldKey, _newCustomFieldKey, this);
	}
	
	protected void migrateCustomfieldConfig(Long migratedCustomFieldId) {
        // An id whose field cannot be found returns null, and that field is skipped without
        // logging.
        CustomField customField = customFieldManager.getCustomFieldObject(migratedCustomFieldId);
        if (customField != null) {
            CustomFieldType customFieldType = customField.getCustomFieldType();
			// The mapped key is used only as a filter: a field on either an old or a new key gets
			// its configs walked, and a field on any other key maps to null and is left alone.
			String mappedCustomFieldType = getMappedCustomFieldType(customFieldType);
            if (mappedCustomFieldType != null) {
                migrateCustomFieldConfigs(customFieldType, customField);
            }
        }
    }
	
	@Override
	public String getMappedCustomFieldSearcher(String _customFieldTypeSearcher) {
		String mappedCustomFieldTypeSearcher = null;
		if (_customFieldTypeSearcher != null) {
			if (_customFieldTypeSearcher.equals(AESUserMigrateTask.AES_USER_FROM_SELECTED_ROLE + "Searcher")) {
				mappedCustomFieldTypeSearcher = getPluginKey() + ":UsersFromSelectecRoleSearcher";
			}
		}
		return mappedCustomFieldTypeSearcher;
	}
	
	private String getMappedCustomFieldType(CustomFieldType customFieldType) {
		// getKey is called on the type without a null check, so the field's type must be non-null
		// when it reaches here.
		final String customFieldTypeKey = customFieldType.getKey();
		return getMappedCustomFieldType(customFieldTypeKey);
	}
	
	/**
	 * Each old key and its new counterpart both map to the new key; for example,
	 * AES_SINGLE_PROJECT_ROLE_PICKER and ALK_SINGLE_PROJECT_ROLE_PICKER both give
	 * ALK_SINGLE_PROJECT_ROLE_PICKER. Matching is exact and case-sensitive, an unknown key gives
	 * null, and the key must be non-null because equals is called on it.
	 */
	private String getMappedCustomFieldType(final String customFieldTypeKey) {
		String mappedCustomFieldTypeKey = null;

		// the fields being migrated already hold the new keys: each maps to itself
		if (customFieldTypeKey.equals(AES_MULTI_PROJECT_ROLE_PICKER) || customFieldTypeKey.equals(ALK_MULTI_PROJECT_ROLE_PICKER)) {
			mappedCustomFieldTypeKey = ALK_MULTI_PROJECT_ROLE_PICKER;			
		} else if (customFieldTypeKey.equals(AES_MULTI_PROJECT_ROLE_PICKER)) {
			mappedCustomFieldTypeKey = ALK_MULTI_PROJECT_ROLE_PICKER;			
		} else if (customFieldTypeKey.equals(AES_SINGLE_PROJECT_ROLE_PICKER) || customFieldTypeKey.equals(ALK_SINGLE_PROJECT_ROLE_PICKER)) {
			mappedCustomFieldTypeKey = ALK_SINGLE_PROJECT_ROLE_PICKER;
		} else if (customFieldTypeKey.equals(AES_USER_FROM_LINKED_ISSUE) || customFieldTypeKey.equals(ALK_USER_FROM_LINKED_ISSUE)) {
			mappedCustomFieldTypeKey = ALK_USER_FROM_LINKED_ISSUE;
		} else if (customFieldTypeKey.equals(AES_USER_FROM_SELECTED_ROLE) || customFieldTypeKey.equals(ALK_USER_FROM_SELECTED_ROLE)) {
			mappedCustomFieldTypeKey = ALK_USER_FROM_SELECTED_ROLE;
		}
		return mappedCustomFieldTypeKey;
	}// END getMappedCustomFieldType()
	
	/**
	 * Visits every scheme attached to the field and, inside each scheme, every field config used
	 * as a key of its configs-by-config multimap. The multimap's values are never read. A type
	 * matching none of the four classes leaves its configs untouched.
	 */
	protected void migrateCustomFieldConfigs(CustomFieldType _customFieldType, CustomField customField) {
    	List configschemes = fieldConfigSchemeManager.getConfigSchemesForField(customField);
        for (Iterator iterator = configschemes.iterator(); iterator.hasNext();) {
            FieldConfigScheme fieldConfigScheme = (FieldConfigScheme) iterator.next();

            // A config shared by several entries of the multimap appears once as a key, so within
            // one scheme each config is handled once.
            MultiMap configsByConfig = fieldConfigScheme.getConfigsByConfig();
            for (Iterator itConfigsByConfig = configsByConfig.entrySet().iterator(); itConfigsByConfig.hasNext();) {
                Map.Entry entry = (Map.Entry) itConfigsByConfig.next();

                FieldConfig fieldConfig = (FieldConfig) entry.getKey();


                // Each cast picks the matching overload at compile time; no overload takes a plain
                // CustomFieldType, so the call would not compile without the cast. If one of these
                // type classes extends another, whichever is tested first in this chain wins.
                if (_customFieldType instanceof UsersFromSelectecRoleCFType) {
                    migrateCustomFieldConfig((UsersFromSelectecRoleCFType) _customFieldType, fieldConfig);
                } else if (_customFieldType instanceof UsersFromIssueCustomFieldCFType) {
                    migrateCustomFieldConfig((UsersFromIssueCustomFieldCFType) _customFieldType, fieldConfig);
                } else if (_customFieldType instanceof SingleProjectRolePickerCFType) {
                    migrateCustomFieldConfig((SingleProjectRolePickerCFType) _customFieldType, fieldConfig);
                } else if (_customFieldType instanceof MultiProjectRolePickerCFType) {
                    migrateCustomFieldConfig((MultiProjectRolePickerCFType) _customFieldType, fieldConfig);
                }

            }
        }
    }
	
	protected void migrateCustomFieldConfig(UsersFromSelectecRoleCFType _customFieldType, FieldConfig _fieldConfig) {
        // Reads the user field id and the display mode stored in this config through the helpers.
        projectOrIssueRoleHelper.getUserCustomfieldId(_fieldConfig);
        MultiUserDisplayModeConfigItem.getUserDisplayMode(configItemHelper, _fieldConfig);
    }

    protected void migrateCustomFieldConfig(UsersFromIssueCustomFieldCFType _customFieldType, FieldConfig _fieldConfig) {
        // Reads the user field ids held by this config through the field type itself.
        _customFieldType.getUserFieldIds(_fieldConfig);
    }

    protected void migrateCustomFieldConfig(SingleProjectRolePickerCFType _customFieldType, FieldConfig _fieldConfig) {
        // Reads the description and name patterns stored in this config; the multi picker below
        // does the same reads.
        regExpPatternConfigItemHelper.getRegExpOnDescription(_fieldConfig);
        regExpPatternConfigItemHelper.getRegExpOnName(_fieldConfig);
    }

    protected void migrateCustomFieldConfig(MultiProjectRolePickerCFType _customFieldType, FieldConfig _fieldConfig) {
        regExpPatternConfigItemHelper.getRegExpOnDescription(_fieldConfig);
        regExpPatternConfigItemHelper.getRegExpOnName(_fieldConfig);
    }
	
    /**
     * Called both before the configs are walked and again at the end of doUpgrade, so one run
     * refreshes the custom field manager twice.
     */
    protected void refresh() {
        this.customFieldManager.refresh();
    }
}

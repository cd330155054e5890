/*
 * Lets the user choose which system or custom fields supply users, and stores the chosen ids in a
 * field configuration under USER_CUSTOMFIELD_IDS. doValidation reads the multi-valued
 * userCustomfieldId parameter into userCustomfieldIds before doExecute runs. When nothing was set,
 * doExecute loads the stored list plus any single stored id. On a matching Save it writes the list
 * and redirects. The offered fields come from one cached reflective predicate. It accepts a field
 * when the method producing its value returns User or ApplicationUser, or a Collection of either.
 */
package com.garbelia.users.issue.customfields.config.action;

import com.garbelia.commons.jira.customfields.config.helper.ConfigItemHelper;
import com.garbelia.users.issue.customfields.config.UserCustomfieldConfigItem;
import com.garbelia.users.issue.customfields.config.helper.ProjectOrIssueRoleHelper;
import com.atlassian.crowd.embedded.api.User;
import com.atlassian.jira.config.managedconfiguration.ManagedConfigurationItemService;
import com.atlassian.jira.issue.CustomFieldManager;
import com.atlassian.jira.issue.customfields.CustomFieldType;
import com.atlassian.jira.issue.customfields.impl.SelectCFType;
import com.atlassian.jira.issue.customfields.view.CustomFieldParams;
import com.atlassian.jira.issue.fields.CustomField;
import com.atlassian.jira.issue.fields.Field;
import com.atlassian.jira.issue.fields.FieldManager;
import com.atlassian.jira.issue.fields.OrderableField;
import com.atlassian.jira.security.request.RequestMethod;
import com.atlassian.jira.security.request.SupportedMethods;
import com.atlassian.jira.security.xsrf.RequiresXsrfCheck;
import com.atlassian.jira.user.ApplicationUser;

import java.lang.reflect.Method;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.collections.Predicate;

import webwork.action.ActionContext;

public class EditUserCustomfieldAction extends AbstractEditConfigurationItemAction {

	private final FieldManager fieldManager;
	private final CustomFieldManager customfieldManager;
	private String userCustomfieldId;

	private final ProjectOrIssueRoleHelper projectOrIssueRoleHelper;
	private final ConfigItemHelper configItemHelper;

	/**
	 * Null until a setter runs; doExecute treats null as nothing submitted and loads the stored
	 * ids instead.
	 */
	protected List<String> userCustomfieldIds;

	private static final long serialVersionUID = 1L;
    /**
     * Built once by getPredicate and then reused by both getFields and getCustomFields for the
     * life of this action instance.
     */
    Predicate predicate;


	public EditUserCustomfieldAction(final FieldManager _fieldManager, final CustomFieldManager customfieldManager,
			final ManagedConfigurationItemService managedConfigurationItemService, final ConfigItemHelper _configItemHelper, final ProjectOrIssueRoleHelper _projectOrIssueRoleHelper) {
		super(managedConfigurationItemService);

		this.fieldManager = _fieldManager;
		this.customfieldManager = customfieldManager;
		this.configItemHelper = _configItemHelper;
		this.projectOrIssueRoleHelper = _projectOrIssueRoleHelper;
	}

	@Override
	@SupportedMethods({ RequestMethod.GET, RequestMethod.POST })
	@RequiresXsrfCheck
	protected void doValidation() {
		super.doValidation();

		parseParameters();
	}

	/**
	 * With Save present and no ids, the null passed below becomes an empty list, which stops
	 * doExecute from reloading the stored ids and makes the save write an empty selection.
	 */
	private void parseParameters() {
		final Map<Object, Object> parameters = ActionContext.getParameters();
		final Object fieldIds = parameters.get("userCustomfieldId");
		if (fieldIds != null) {
			// Parameter values arrive as String arrays, so each selected field id becomes one list
			// element in the array's order.
			this.setUserCustomfieldIds(Arrays.asList((String[]) fieldIds));
		} else if (this.request.getParameter("Save") != null) {
			// nothing selected is sent as no parameter at all
			this.setUserCustomfieldIds(null);
		}
	}


	@Override
	@SupportedMethods({ RequestMethod.GET, RequestMethod.POST })
	@RequiresXsrfCheck
	protected String doExecute() throws Exception {
		if (getUserCustomfieldIds() == null) {
			final List<String> userCustomfieldIds = this.projectOrIssueRoleHelper.getUserCustomfieldIds(getFieldConfig());
			final String userCustomfieldId = this.projectOrIssueRoleHelper.getUserCustomfieldId(getFieldConfig());
			// The setter makes a fresh list, so the add below changes only this action's copy and
			// not the helper's list. For example, stored ids [customfield_10] with single id
			// customfield_11 give [customfield_10, customfield_11], and an id present in both
			// places appears twice.
			this.setUserCustomfieldIds(userCustomfieldIds);
			if (userCustomfieldId != null) {
				this.userCustomfieldIds.add(userCustomfieldId);
			}
		}

		final String saveValue = this.getText("common.words.save");
		final String save = this.request.getParameter("Save");
		// Only a Save parameter equal to the localized save label writes anything; any other
		// request redisplays the form.
		if (save != null && save.equals(saveValue)) {
			this.log.debug("write value to props");

			// The single id was merged into the list at load so the form shows it selected;
			// removing its entry here leaves USER_CUSTOMFIELD_IDS as the only stored selection
			// after a save.
			this.configItemHelper.removeConfiguration(getFieldConfig(), UserCustomfieldConfigItem.USER_CUSTOMFIELD_ID);
			this.configItemHelper.setConfiguration(getFieldConfig(), UserCustomfieldConfigItem.USER_CUSTOMFIELD_IDS, this.userCustomfieldIds);

			this.setReturnUrl(getCustomFieldConfigureUrl());
			return this.getRedirect("not used");
		} else {
			return INPUT;
		}
	}


    /**
     * Only OrderableField instances can match. The value-producing method is found by reflection:
     * getValueFromCustomFieldParams(CustomFieldParams) on the custom field's type class, or
     * getValueFromParams(Map) on a system field's own class. getMethod finds public methods,
     * inherited ones included.
     */
    private Predicate getPredicate() {
        if (this.predicate == null) {
            final List expectedReturnTypes = getExpectedReturnTypes();
            this.predicate = new Predicate() {
                public boolean evaluate(final Object _field) {
                    boolean match = false;
                    if (_field instanceof OrderableField) {
                        final OrderableField field = (OrderableField) _field;
                        try {
                            final Method method;
                            if (field instanceof CustomField) {
                                final CustomField customField = (CustomField) field;
                                final CustomFieldType customFieldType = customField.getCustomFieldType();
                                method = customFieldType.getClass().getMethod("getValueFromCustomFieldParams", CustomFieldParams.class);
                            } else {
                                method = field.getClass().getMethod("getValueFromParams", Map.class);
                            }
                            // This is a direct match: a return type of ApplicationUser, or any
                            // subtype of User or ApplicationUser, is accepted.
                            Class returnType = method.getReturnType();
                            for (final Iterator iterator = expectedReturnTypes.iterator(); iterator.hasNext();) {
                                final Class expectedReturnType = (Class) iterator.next();
                                if (expectedReturnType.isAssignableFrom(returnType)) {
                                    match = true;
                                    break;
                                }
                            }
                            if (!match) {
                                // This is the Collection fallback. For a return type declared as
                                // List<ApplicationUser>, the first type argument ApplicationUser
                                // is checked instead. A wildcard or type variable is not a Class
                                // and never matches, and a raw List is checked as List itself and
                                // fails.
                                if (Collection.class.isAssignableFrom(returnType)) {
                                    Type type = method.getGenericReturnType();
                                    if (type instanceof ParameterizedType) {
                                        final ParameterizedType parameterizedType = (ParameterizedType) type;
                                        type = parameterizedType.getActualTypeArguments()[0];
                                    }
                                    if (type instanceof Class) {
                                        returnType = (Class) type;
                                        for (final Iterator iterator2 = expectedReturnTypes.iterator(); iterator2.hasNext();) {
                                            final Class elementClass = (Class) iterator2.next();
                                            if (elementClass.isAssignableFrom(returnType)) {
                                                match = true;
                                                break;
                                            }
                                        }
                                    }
                                }
                            }
                        } catch (final Exception e) {
                            // A field whose class lacks the looked-up method throws
                            // NoSuchMethodException here; the trace is printed and match stays
                            // false, so the field is left out.
                            e.printStackTrace();
                        }
                    }
                    return match;
                }
            };

        }
        return this.predicate;
    }

	/**
	 * Returns a new two-element list on each call; getPredicate calls it only while building the
	 * predicate.
	 */
	private List<Class<?>> getExpectedReturnTypes() {
		List<Class<?>> expectedReturnTypes = null;
		if (expectedReturnTypes == null) {
			expectedReturnTypes = new ArrayList<Class<?>>();
			expectedReturnTypes.add(User.class);
			expectedReturnTypes.add(ApplicationUser.class);
		}
		return expectedReturnTypes;
	}

	/**
	 * The system searchable fields, filtered by the shared predicate; their order follows the
	 * Set's iteration.
	 */
	public List<Field> getFields() {
		final Set fields = this.fieldManager.getSystemSearchableFields();
		final List<Field> fieldObjects = new ArrayList<Field>(fields);

        final List<Field> validFieldObjects = new ArrayList<Field>(fieldObjects.size());
        CollectionUtils.select(fieldObjects, getPredicate(), validFieldObjects);

		return validFieldObjects;
	}

	/**
	 * Keeps, in the manager's order, the custom fields whose type's getValueFromCustomFieldParams
	 * yields users or collections of users.
	 */
	public List<CustomField> getCustomFields() {
		final List<CustomField> customFieldObjects = this.customfieldManager.getCustomFieldObjects();

		final List<CustomField> validCustomFieldObjects = new ArrayList<CustomField>(customFieldObjects.size());
        CollectionUtils.select(customFieldObjects, getPredicate(), validCustomFieldObjects);

		return validCustomFieldObjects;
	}

	/**
	 * Builds a new list holding only SelectCFType on each call.
	 */
	public List<Class<? extends CustomFieldType<?, ?>>> getUnsupportedCustomFieldTypes() {
		List<Class<? extends CustomFieldType<?, ?>>> unsupportedCustomFieldTypes = null;
		if (unsupportedCustomFieldTypes == null) {
			unsupportedCustomFieldTypes = new ArrayList<Class<? extends CustomFieldType<?, ?>>>();
			unsupportedCustomFieldTypes.add(SelectCFType.class);
		}
		return unsupportedCustomFieldTypes;
	}

	public String getUserCustomfieldId() {
		return this.userCustomfieldId;
	}

	public void setUserCustomfieldId(final String _userCustomfieldId) {
		this.userCustomfieldId = _userCustomfieldId;
	}

	public List<String> getUserCustomfieldIds() {
		return this.userCustomfieldIds;
	}

	/**
	 * Always replaces the field with a fresh copy: null or an empty list gives an empty list, and
	 * later changes to the argument do not reach this action.
	 */
	public void setUserCustomfieldIds(final List<String> _userCustomfieldIds) {
		this.userCustomfieldIds = new ArrayList<String>();
		if (_userCustomfieldIds != null && !_userCustomfieldIds.isEmpty()) {
			this.userCustomfieldIds.addAll(_userCustomfieldIds);
		}
	}
}

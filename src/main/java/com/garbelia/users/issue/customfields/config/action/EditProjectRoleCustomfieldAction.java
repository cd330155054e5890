/*
 * Lets the user choose a list of custom field ids and stores it in a field configuration under
 * PROJECTROLE_CUSTOMFIELD_IDS. On each request, doValidation first reads the multi-valued
 * projectRoleCustomfieldId parameter into projectRoleCustomfieldIds. doExecute then fills the list
 * from ProjectOrIssueRoleHelper only if it is still null, and on a matching Save writes it through
 * ConfigItemHelper and redirects. getCustomFields offers the custom fields whose type is, or
 * extends, one of the classes from getSupportedCustomFieldTypes, and getFields lists the system
 * searchable fields.
 */
package com.garbelia.users.issue.customfields.config.action;

import com.garbelia.commons.jira.customfields.config.helper.ConfigItemHelper;
import com.garbelia.users.issue.customfields.config.ProjectRoleCustomfieldConfigItem;
import com.garbelia.users.issue.customfields.config.helper.ProjectOrIssueRoleHelper;
import com.garbelia.users.issue.customfields.impl.MultiProjectRolePickerCFType;
import com.garbelia.users.issue.customfields.impl.SingleProjectRolePickerCFType;
import com.atlassian.jira.config.managedconfiguration.ManagedConfigurationItemService;
import com.atlassian.jira.issue.CustomFieldManager;
import com.atlassian.jira.issue.customfields.CustomFieldType;
import com.atlassian.jira.issue.customfields.impl.GenericTextCFType;
import com.atlassian.jira.issue.customfields.impl.MultiSelectCFType;
import com.atlassian.jira.issue.customfields.impl.SelectCFType;
import com.atlassian.jira.issue.fields.CustomField;
import com.atlassian.jira.issue.fields.Field;
import com.atlassian.jira.issue.fields.FieldManager;
import com.atlassian.jira.security.request.RequestMethod;
import com.atlassian.jira.security.request.SupportedMethods;
import com.atlassian.jira.security.xsrf.RequiresXsrfCheck;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.collections.Predicate;

import webwork.action.ActionContext;

public class EditProjectRoleCustomfieldAction extends AbstractEditConfigurationItemAction {

	private final FieldManager fieldManager;
	private final CustomFieldManager customfieldManager;
	private String projectRoleCustomfieldId;

	private final ProjectOrIssueRoleHelper projectOrIssueRoleHelper;
	private final ConfigItemHelper configItemHelper;

	/**
	 * Null means nothing came from the request, which makes doExecute load the stored ids; after
	 * any call to setProjectRoleCustomfieldIds it is a non-null list.
	 */
	protected List<String> projectRoleCustomfieldIds;

	private static final long serialVersionUID = 1L;


	public EditProjectRoleCustomfieldAction(final FieldManager _fieldManager, final CustomFieldManager customfieldManager,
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
	 * This runs from doValidation, so the list is set before doExecute checks whether it is null.
	 */
	private void parseParameters() {
		final Map<Object, Object> parameters = ActionContext.getParameters();
		final Object fieldIds = parameters.get("projectRoleCustomfieldId");
		// With Save present and no ids, the null passed below becomes an empty list, which stops
		// doExecute from reloading the stored ids and makes the save write an empty selection.
		if (fieldIds != null) {
			// Parameter values arrive as String arrays here, so a multi-select with two chosen
			// fields gives a two-element list that keeps the array's order.
			this.setProjectRoleCustomfieldIds(Arrays.asList((String[]) fieldIds));
		} else if (this.request.getParameter("Save") != null) {
			// nothing selected is sent as no parameter at all
			this.setProjectRoleCustomfieldIds(null);
		}
	}


	@Override
	@SupportedMethods({ RequestMethod.GET, RequestMethod.POST })
	@RequiresXsrfCheck
	protected String doExecute() throws Exception {
		// The list is null when parseParameters set nothing, as on a first GET without parameters;
		// the stored selection is then loaded so the form shows it.
		if (getProjectRoleCustomfieldIds() == null) {
			final List<String> projectRoleCustomfieldIds = this.projectOrIssueRoleHelper.getProjectRoleCustomfieldIds(getFieldConfig());
			this.setProjectRoleCustomfieldIds(projectRoleCustomfieldIds);
			this.projectOrIssueRoleHelper.getUserCustomfieldId(getFieldConfig());
		}

		final String saveValue = this.getText("common.words.save");
		final String save = this.request.getParameter("Save");
		// Comparing against the localized label means only the Save button's value triggers a
		// write.
		if (save != null && save.equals(saveValue)) {
			this.log.debug("write value to props");

			// The entry under OLD_LINKED_CUSTOMFIELD_IDS is removed before writing, so after a
			// save the selection sits only under PROJECTROLE_CUSTOMFIELD_IDS; an empty list is
			// passed on as is.
			this.configItemHelper.removeConfiguration(getFieldConfig(), ProjectRoleCustomfieldConfigItem.OLD_LINKED_CUSTOMFIELD_IDS);
			this.configItemHelper.setConfiguration(getFieldConfig(), ProjectRoleCustomfieldConfigItem.PROJECTROLE_CUSTOMFIELD_IDS, this.projectRoleCustomfieldIds);

			this.setReturnUrl(getCustomFieldConfigureUrl());
			return this.getRedirect("not used");
		} else {
			return INPUT;
		}
	}


	/**
	 * Copies the system searchable fields into a list; their order is whatever the returned Set
	 * iterates in.
	 */
	public List<Field> getFields() {
		final Set fields = this.fieldManager.getSystemSearchableFields();
		return new ArrayList<Field>(fields);
	}

	/**
	 * Keeps custom fields whose type class is one of the supported classes or a subclass of one,
	 * tested with isAssignableFrom. For example, a type extending GenericTextCFType passes, while
	 * a type outside all five fails. The output keeps the manager's order.
	 */
	public List<CustomField> getCustomFields() {
		final List supportedCustomFieldTypes = getSupportedCustomFieldTypes();
		final List<CustomField> customFieldObjects = this.customfieldManager.getCustomFieldObjects();
		final Predicate predicate = new Predicate() {
			public boolean evaluate(final Object _customField) {
				final CustomField customField = (CustomField) _customField;

				final CustomFieldType customFieldType = customField.getCustomFieldType();
				for (final Iterator iterator = supportedCustomFieldTypes.iterator(); iterator.hasNext();) {
					final Class cftClass = (Class) iterator.next();
					if (cftClass.isAssignableFrom(customFieldType.getClass())) {
						return true;
					}
				}
				return false;
			}
		};
		final List<CustomField> validCustomFieldObjects = new ArrayList<CustomField>(customFieldObjects.size());
		// CollectionUtils.select appends each element the predicate accepts to the given list.
		CollectionUtils.select(customFieldObjects, predicate, validCustomFieldObjects);
		return validCustomFieldObjects;
	}

	/**
	 * Builds a new list of the five accepted type classes on each call, so each caller gets its
	 * own list.
	 */
	public List<Class<? extends CustomFieldType<?, ?>>> getSupportedCustomFieldTypes() {
		List<Class<? extends CustomFieldType<?, ?>>> supportedCustomFieldTypes = null;
		if (supportedCustomFieldTypes == null) {
			supportedCustomFieldTypes = new ArrayList<Class<? extends CustomFieldType<?, ?>>>();
			supportedCustomFieldTypes.add(SelectCFType.class);
			supportedCustomFieldTypes.add(MultiSelectCFType.class);
			supportedCustomFieldTypes.add(GenericTextCFType.class);
			supportedCustomFieldTypes.add(SingleProjectRolePickerCFType.class);
			supportedCustomFieldTypes.add(MultiProjectRolePickerCFType.class);
		}
		return supportedCustomFieldTypes;
	}

	public String getProjectRoleCustomfieldId() {
		return this.projectRoleCustomfieldId;
	}

	public void setProjectRoleCustomfieldId(final String _projectRoleCustomfieldId) {
		this.projectRoleCustomfieldId = _projectRoleCustomfieldId;
	}

	public List<String> getProjectRoleCustomfieldIds() {
		return this.projectRoleCustomfieldIds;
	}

	/**
	 * Always replaces the field with a fresh copy: null or an empty list gives an empty list, and
	 * later changes to the argument do not reach this action.
	 */
	public void setProjectRoleCustomfieldIds(final List<String> _projectRoleCustomfieldIds) {
		this.projectRoleCustomfieldIds = new ArrayList<String>();
		if (_projectRoleCustomfieldIds != null && !_projectRoleCustomfieldIds.isEmpty()) {
			this.projectRoleCustomfieldIds.addAll(_projectRoleCustomfieldIds);
		}
	}
}

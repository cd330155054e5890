/*
 * Custom field type that stores one project role per issue. ProjectRoleConverter turns a role into
 * a string and back; the string is the database value, kept in a limited text column. When
 * ProductImpl reports the license as not valid, both reading a value from request params and
 * reading the stored value give null. Validation looks only at the first submitted value and
 * reports the converter's error message; rendering adds the license flag and, for a given issue, a
 * ProjectRoleFilter built from the field configuration's name and description patterns.
 */
package com.garbelia.users.issue.customfields.impl;

import com.garbelia.users.issue.customfields.config.ProjectRoleDescriptionPatternConfigItem;
import com.garbelia.users.issue.customfields.config.ProjectRoleNamePatternConfigItem;
import com.garbelia.users.issue.customfields.config.helper.RegExpPatternConfigItemHelper;
import com.garbelia.users.issue.customfields.converters.ProjectRoleConverter;
import com.garbelia.users.issue.customfields.filters.ProjectRoleFilter;
import com.garbelia.users.issue.customfields.filters.ProjectRoleFilterFactory;
import com.garbelia.users.product.ProductImpl;
import com.atlassian.jira.component.ComponentAccessor;
import com.atlassian.jira.issue.Issue;
import com.atlassian.jira.issue.customfields.SortableCustomField;
import com.atlassian.jira.issue.customfields.impl.AbstractSingleFieldType;
import com.atlassian.jira.issue.customfields.impl.FieldValidationException;
import com.atlassian.jira.issue.customfields.manager.GenericConfigManager;
import com.atlassian.jira.issue.customfields.persistence.CustomFieldValuePersister;
import com.atlassian.jira.issue.customfields.persistence.PersistenceFieldType;
import com.atlassian.jira.issue.customfields.view.CustomFieldParams;
import com.atlassian.jira.issue.fields.CustomField;
import com.atlassian.jira.issue.fields.config.FieldConfig;
import com.atlassian.jira.issue.fields.config.FieldConfigItemType;
import com.atlassian.jira.issue.fields.config.manager.FieldConfigSchemeManager;
import com.atlassian.jira.issue.fields.layout.field.FieldLayoutItem;
import com.atlassian.jira.notification.type.UserCFNotificationTypeAware;
import com.atlassian.jira.security.roles.ProjectRole;
import com.atlassian.jira.security.roles.ProjectRoleManager;
import com.atlassian.jira.util.ErrorCollection;
import com.atlassian.jira.web.FieldVisibilityManager;

import fr.garbelia.logger.Logger;

import java.util.List;
import java.util.Map;

import javax.annotation.Nonnull;

import org.apache.commons.lang.StringUtils;

public class SingleProjectRolePickerCFType extends AbstractSingleFieldType<ProjectRole>
		implements UserCFNotificationTypeAware, SortableCustomField<String> {
	private static final Logger log = Logger.getLogger(SingleProjectRolePickerCFType.class);
	/**
	 * Runs as a field initializer before the constructor body, so the converter comes from the
	 * OSGi component registry once per instance and serves every conversion below.
	 */
	protected ProjectRoleConverter projectRoleConverter = getProjectRoleConverter();
	protected FieldVisibilityManager fieldVisibilityManager;
	protected ProjectRoleManager projectRoleManager = null;
	private FieldConfigSchemeManager fieldConfigSchemeManager;
	private ProjectRoleFilterFactory projectRoleFilterFactory;
	private RegExpPatternConfigItemHelper regExpPatternConfigItemHelper;


	/**
	 * @param customFieldValuePersister
	 * @param genericConfigManager
	 * @param _fieldVisibilityManager
	 * @param _projectRoleManager
	 * @param _fieldConfigSchemeManager
	 * @param _projectRoleFilterFactory
	 * @param _regExpPatternConfigItemHelper 
	 */
	protected SingleProjectRolePickerCFType(CustomFieldValuePersister customFieldValuePersister,
			GenericConfigManager genericConfigManager, FieldVisibilityManager _fieldVisibilityManager,
			ProjectRoleManager _projectRoleManager, final FieldConfigSchemeManager _fieldConfigSchemeManager,
			final ProjectRoleFilterFactory _projectRoleFilterFactory,
			RegExpPatternConfigItemHelper _regExpPatternConfigItemHelper) {
		super(customFieldValuePersister, genericConfigManager);
		this.projectRoleManager = _projectRoleManager;
		this.fieldVisibilityManager = _fieldVisibilityManager;
		this.fieldConfigSchemeManager = _fieldConfigSchemeManager;
		this.projectRoleFilterFactory = _projectRoleFilterFactory;
		this.regExpPatternConfigItemHelper = _regExpPatternConfigItemHelper;
	}

	private static ProjectRoleConverter getProjectRoleConverter() {
		return ComponentAccessor.getOSGiComponentInstanceOfType(ProjectRoleConverter.class);
	}

	@Override
	public List<FieldConfigItemType> getConfigurationItemTypes() {
		// The two added items let an admin set the name and description patterns that
		// ProjectRoleFilterFactory later reads through the same helper.
		List<FieldConfigItemType> configurationItemTypes = super.getConfigurationItemTypes();
		configurationItemTypes.add(new ProjectRoleNamePatternConfigItem(regExpPatternConfigItemHelper));
		configurationItemTypes.add(new ProjectRoleDescriptionPatternConfigItem(regExpPatternConfigItemHelper));
		return configurationItemTypes;
	}

	@Override
	protected Object getDbValueFromObject(ProjectRole _projectRole) {
		// The stored value is the same string shown for the role, which getObjectFromDbValue
		// converts back with the same converter.
		return getStringFromSingularObject(_projectRole);
	}

	public void updateValue(CustomField customField, Issue issue, String value) {

		// The raw string is converted before the base update, so a string that does not resolve
		// makes the FieldValidationException leave this method and nothing is passed to the base
		// update.
		super.updateValue(customField, issue, getSingularObjectFromString(value));
	}

	@Override
	public String getStringFromSingularObject(ProjectRole _projectRole) {
		return projectRoleConverter.getString(_projectRole);
	}

	@Override
	public ProjectRole getSingularObjectFromString(String _stringValue) throws FieldValidationException {
		return projectRoleConverter.getProjectRole(_stringValue);
	}

	@Override
	public void validateFromParams(CustomFieldParams relevantParams, ErrorCollection errorCollectionToAddTo,
			FieldConfig config) {
		// Only the first value under the null key is looked at; any further values are not
		// validated.
		String selectedString = (String) relevantParams.getFirstValueForNullKey();
		try {
			// Blank input and the literal "-1" are accepted without a lookup; any other string,
			// e.g. "Developers", must convert or an error is added.
			if (StringUtils.isNotBlank(selectedString) && !"-1".equals(selectedString)) {
				getSingularObjectFromString(selectedString);
			}
		} catch (FieldValidationException e) {
			// The converter's exception message is used as the error text, attached to this
			// field's id.
			errorCollectionToAddTo.addError(config.getCustomField().getId(), e.getMessage(),
					ErrorCollection.Reason.VALIDATION_FAILED);
		}
	}

	@Override
	public ProjectRole getValueFromCustomFieldParams(CustomFieldParams relevantParams) throws FieldValidationException {
		// With a license that is not valid the params are not read at all and null is returned.
		boolean licenseValid = ProductImpl.getInstance().isLicenseValid();
		ProjectRole value = null;
		if (licenseValid) {
			try {
				// A conversion failure is swallowed here, so invalid input reads as null; it is
				// reported only through validateFromParams.
				value = super.getValueFromCustomFieldParams(relevantParams);
			} catch (FieldValidationException e) {
				// there was a problem retrieving the value, value will remain
				// null.
			}
		}
		return value;
	}

	/* (non-Javadoc)
	 * @see com.atlassian.jira.issue.customfields.SortableCustomField#compare(java.lang.Object, java.lang.Object, com.atlassian.jira.issue.fields.config.FieldConfig)
	 */
	public int compare(String customFieldObjectValue1, String customFieldObjectValue2, FieldConfig fieldConfig) {
		// Plain case-sensitive String.compareTo: "Zeta" sorts before "alpha".
		return customFieldObjectValue1.compareTo(customFieldObjectValue2);
	}

	@Override
	protected ProjectRole getObjectFromDbValue(Object _dbValue) {

		ProjectRole projectRole = null;
		// Reading the stored value is also license gated: while the license is not valid a stored
		// role reads as null, though the stored text itself is not changed.
		boolean licenseValid = ProductImpl.getInstance().isLicenseValid();
		if (licenseValid) {
			// The cast relies on the stored value being the String written by
			// getDbValueFromObject.
			projectRole = projectRoleConverter.getProjectRole((String) _dbValue);
		}
		return projectRole;
	}

	@Override
	protected PersistenceFieldType getDatabaseType() {
		return PersistenceFieldType.TYPE_LIMITED_TEXT;
	}
	/**
	 * Each call builds a new filter from the factory.
	 */
	protected ProjectRoleFilter getProjectRoleFilter(final Issue _issue, final FieldConfig _fieldConfig) {
		return projectRoleFilterFactory.getProjectRoleFilter(_issue, _fieldConfig);
	}

	@Override
	@Nonnull
	public Map<String, Object> getVelocityParameters(Issue _issue, CustomField _customField,
			FieldLayoutItem fieldLayoutItem) {
		Map<String, Object> velocityParams = super.getVelocityParameters(_issue, _customField, fieldLayoutItem);
		// Added before the issue check, so templates get the license flag even when no issue is
		// given.
		velocityParams.put("isLicenseValid", ProductImpl.getInstance().isLicenseValid());
		// With no issue there is no project or configuration to filter on, so only the base
		// parameters and license flag are returned.
		if (_issue != null) {
			// The configuration from the scheme that applies to this issue supplies the patterns
			// for the filter.
			final FieldConfig fieldConfig = fieldConfigSchemeManager.getRelevantConfig(_issue, _customField);
			ProjectRoleFilter projectRoleFilter = getProjectRoleFilter(_issue, fieldConfig);
			velocityParams.put("projectRoleManager", projectRoleManager);
			velocityParams.put("projectRoleFilter", projectRoleFilter);
		}

		return velocityParams;
	}

}

/*
 * Custom field type that stores several project roles per issue. Text submitted by users is split
 * into role strings by MultiProjectRoleConverter, and each string is turned into a ProjectRole by
 * the same converter; each role is persisted as the converter's string in a limited text column.
 * Values taken from request params are merged in a HashSet and sorted with ProjectRoleComparator,
 * and become an empty list when ProductImpl reports the license as not valid. For rendering, the
 * Velocity parameters get the license flag and, when an issue is given, a ProjectRoleFilter built
 * from the name and description patterns of the field configuration that applies to it.
 */
package com.garbelia.users.issue.customfields.impl;

import com.garbelia.users.issue.customfields.config.ProjectRoleDescriptionPatternConfigItem;
import com.garbelia.users.issue.customfields.config.ProjectRoleNamePatternConfigItem;
import com.garbelia.users.issue.customfields.config.helper.RegExpPatternConfigItemHelper;
import com.garbelia.users.issue.customfields.converters.MultiProjectRoleConverter;
import com.garbelia.users.issue.customfields.filters.ProjectRoleFilter;
import com.garbelia.users.issue.customfields.filters.ProjectRoleFilterFactory;
import com.garbelia.users.issue.index.indexers.impl.MultiProjectRoleCustomFieldIndexer;
import com.garbelia.users.product.ProductImpl;
import com.atlassian.jira.component.ComponentAccessor;
import com.atlassian.jira.issue.Issue;
import com.atlassian.jira.issue.customfields.SortableCustomField;
import com.atlassian.jira.issue.customfields.impl.AbstractMultiCFType;
import com.atlassian.jira.issue.customfields.impl.FieldValidationException;
import com.atlassian.jira.issue.customfields.manager.GenericConfigManager;
import com.atlassian.jira.issue.customfields.persistence.CustomFieldValuePersister;
import com.atlassian.jira.issue.customfields.persistence.PersistenceFieldType;
import com.atlassian.jira.issue.customfields.view.CustomFieldParams;
import com.atlassian.jira.issue.customfields.view.NullCustomFieldParams;
import com.atlassian.jira.issue.fields.CustomField;
import com.atlassian.jira.issue.fields.config.FieldConfig;
import com.atlassian.jira.issue.fields.config.FieldConfigItemType;
import com.atlassian.jira.issue.fields.config.manager.FieldConfigSchemeManager;
import com.atlassian.jira.issue.fields.layout.field.FieldLayoutItem;
import com.atlassian.jira.issue.index.indexers.FieldIndexer;
import com.atlassian.jira.notification.type.UserCFNotificationTypeAware;
import com.atlassian.jira.security.roles.ProjectRole;
import com.atlassian.jira.security.roles.ProjectRoleComparator;
import com.atlassian.jira.security.roles.ProjectRoleManager;
import com.atlassian.jira.util.ErrorCollection;
import com.atlassian.jira.web.FieldVisibilityManager;
import com.google.common.collect.Lists;

import fr.garbelia.logger.Logger;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.annotation.Nonnull;

public class MultiProjectRolePickerCFType extends AbstractMultiCFType<ProjectRole>
		implements UserCFNotificationTypeAware, SortableCustomField<String> {
	private static final Logger log = Logger.getLogger(MultiProjectRolePickerCFType.class);
	/**
	 * Field initializers run before the constructor body, so the converter is looked up in the
	 * OSGi component registry once per instance; conversion, validation, persistence and the
	 * indexer all share this one instance.
	 */
	protected MultiProjectRoleConverter multiProjectRoleConverter = getMultiProjectRoleConverter();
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
	protected MultiProjectRolePickerCFType(CustomFieldValuePersister customFieldValuePersister,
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

	private static MultiProjectRoleConverter getMultiProjectRoleConverter() {
		return ComponentAccessor.getOSGiComponentInstanceOfType(MultiProjectRoleConverter.class);
	}

	@Override
	public List<FieldConfigItemType> getConfigurationItemTypes() {
		// The two added items let an admin set the role name and description patterns; they get
		// the same helper that ProjectRoleFilterFactory uses to read those patterns back from the
		// FieldConfig.
		List<FieldConfigItemType> configurationItemTypes = super.getConfigurationItemTypes();
		configurationItemTypes.add(new ProjectRoleNamePatternConfigItem(regExpPatternConfigItemHelper));
		configurationItemTypes.add(new ProjectRoleDescriptionPatternConfigItem(regExpPatternConfigItemHelper));
		return configurationItemTypes;
	}

	/**
	 * The string form must convert back through getSingularObjectFromString to the same role, as
	 * the stored value and the indexer both use it.
	 */
	@Override
	public String getStringFromSingularObject(ProjectRole _projectRole) {
		return multiProjectRoleConverter.getString(_projectRole);
	}

	@Override
	public ProjectRole getSingularObjectFromString(String _stringValue) throws FieldValidationException {
		return multiProjectRoleConverter.getProjectRole(_stringValue);
	}

	@Override
	public void validateFromParams(CustomFieldParams relevantParams, ErrorCollection errorCollectionToAddTo,
			FieldConfig config) {
		// Built lazily: null means no unresolvable role string has been seen yet; otherwise it
		// holds them joined by ", ", e.g. "x, y".
		StringBuffer errors = null;
		// Each value under the null key may name several roles, so every value is split by the
		// converter before its parts are checked.
		Collection<String> singleParams = relevantParams.getValuesForNullKey();
		for (Iterator<String> it = singleParams.iterator(); it.hasNext();) {
			String singleParam = it.next();
			Collection<String> projectRoleStrings = multiProjectRoleConverter
					.extractProjectRoleStringsFromString(singleParam);
			if (projectRoleStrings == null) {
				return; // nothing to do
			}
			for (Iterator<String> roleIterator = projectRoleStrings.iterator(); roleIterator.hasNext();) {
				String projectRoleString = roleIterator.next();
				try {
					// The returned role is discarded; the call only tests whether the string
					// resolves, and a FieldValidationException marks it as unknown.
					multiProjectRoleConverter.getProjectRole(projectRoleString);
				} catch (FieldValidationException e) {
					if (errors == null) {
						errors = new StringBuffer(projectRoleString);
					} else {
						errors.append(", ").append(projectRoleString);
					}
				}
				if (errors != null) {
					errorCollectionToAddTo.addError(config.getCustomField().getId(), getI18nBean()
							.getText("admin.errors.could.not.find.projectRoles", errors), ErrorCollection.Reason.VALIDATION_FAILED);
				}

			}
		}

	}

	@Override
	public Collection<ProjectRole> getValueFromCustomFieldParams(CustomFieldParams parameters)
			throws FieldValidationException {
		// The license is checked first; when it is not valid the submitted values are ignored and
		// an empty list is returned.
		boolean licenseValid = ProductImpl.getInstance().isLicenseValid();
		List<ProjectRole> projectRoles = null;
		if (licenseValid) {
			Collection<ProjectRole> projectRoleSet = new HashSet<ProjectRole>();
			Collection<String> values = parameters.getValuesForNullKey();
			// Returns null rather than an empty list when nothing was submitted, so "no value"
			// stays distinct from the empty list of the license case.
			if ((values == null) || (values.isEmpty())) {
				return null;
			}

			// Every submitted string is split into role strings, which the inherited
			// convertDbObjectToTypes turns into roles; the HashSet merges roles that are equal, so
			// a role named in two values appears once.
			for (Object value : values) {
				projectRoleSet.addAll(convertDbObjectToTypes(new ArrayList<Object>(
						multiProjectRoleConverter.extractProjectRoleStringsFromString((String) value))));
			}

			// sort and put back into list
			projectRoles = new ArrayList<ProjectRole>(projectRoleSet);
			// Sorting gives a fixed order for the result whatever order the HashSet iterated in.
			Collections.sort(projectRoles, ProjectRoleComparator.COMPARATOR);
		} else {
			projectRoles = new ArrayList<ProjectRole>(); // empty array when
															// licenses expired
		}

		return projectRoles;
	}

	/**
	 * get string representation from the CustomFieldParams
	 * @param parameters
	 * @return List<String>
	 */
	@SuppressWarnings("unused")
	public Object getStringValueFromCustomFieldParams(CustomFieldParams parameters) {
		// NullCustomFieldParams is handled like missing params, so both give null.
		if (parameters == null || parameters instanceof NullCustomFieldParams) {
			return null; // get a null object here
		} else {

			HashSet<String> retSet = new HashSet<String>();

			// Collects the role strings that fail to resolve, joined by ", ", in the order they
			// are met.
			StringBuffer errorString = null;

			@SuppressWarnings("unchecked")
			Collection<String> singleParams = parameters.getValuesForNullKey();
			for (Iterator<String> it = singleParams.iterator(); it.hasNext();) {
				String singleParam = it.next();
				Collection<String> projectRoleStrings = multiProjectRoleConverter
						.extractProjectRoleStringsFromString(singleParam);
				// A single value that yields no role strings makes the whole call return null,
				// dropping any roles already gathered from earlier values.
				if (projectRoleStrings == null || projectRoleStrings.isEmpty()) {
					return null;
				}
				for (Iterator<String> roleIterator = projectRoleStrings.iterator(); roleIterator.hasNext();) {
					String projectRoleString = roleIterator.next();
					try {
						// Only strings that resolve reach retSet, which also drops duplicates of
						// the same text.
						multiProjectRoleConverter.getProjectRole(projectRoleString);
						retSet.add(projectRoleString);
					} catch (FieldValidationException e) {
						if (errorString == null) {
							errorString = new StringBuffer(projectRoleString);
						} else {
							errorString.append(", ").append(projectRoleString);
						}
					}
				}
			}

			List<String> sortedStrings = new ArrayList<String>(retSet);
			// Natural String order, e.g. {"Users", "Admins"} becomes ["Admins", "Users"].
			Collections.sort(sortedStrings);

			if (errorString != null) {
				// The joined unresolvable strings go in first place, ahead of the sorted valid
				// ones: valid {"b", "a"} with unresolvable "x" and "y" gives ["x, y", "a", "b"].
				sortedStrings.add(0, errorString.toString());
			}

			return sortedStrings;
		}
	}

	/* (non-Javadoc)
	 * @see com.atlassian.jira.issue.customfields.SortableCustomField#compare(java.lang.Object, java.lang.Object, com.atlassian.jira.issue.fields.config.FieldConfig)
	 */
	public int compare(String customFieldObjectValue1, String customFieldObjectValue2, FieldConfig fieldConfig) {
		// Plain String.compareTo, so ordering is by UTF-16 code unit and case sensitive: "Zeta"
		// sorts before "alpha".
		return customFieldObjectValue1.compareTo(customFieldObjectValue2);
	}

	/* (non-Javadoc)
	 * @see com.atlassian.jira.issue.customfields.impl.AbstractMultiCFType#getTypeComparator()
	 */
	@Override
	protected Comparator<ProjectRole> getTypeComparator() {
		// The base class orders a field's roles with this comparator, the same one
		// getValueFromCustomFieldParams sorts with.
		return ProjectRoleComparator.COMPARATOR;
	}

	/* (non-Javadoc)
	 * @see com.atlassian.jira.issue.customfields.impl.AbstractMultiCFType#convertTypeToDbValue(java.lang.Object)
	 */
	@Override
	protected Object convertTypeToDbValue(ProjectRole _projectRole) {
		// What is stored is the converter's string, and convertDbValueToType must be able to read
		// it back.
		return multiProjectRoleConverter.getString(_projectRole);
	}

	/**
	 * convert the db value to a project role
	 * 
	 * @param _dbValue
	 *            the db value
	 * @return returns the project role
	 */
	protected ProjectRole convertDbValueToType(Object _dbValue) {
		// The cast relies on the stored value being the String that convertTypeToDbValue wrote.
		return multiProjectRoleConverter.getProjectRole((String) _dbValue);
	}
	@Override
	protected PersistenceFieldType getDatabaseType() {
		// Each role's string goes into a limited text column, so the converter's strings must fit
		// that size.
		return PersistenceFieldType.TYPE_LIMITED_TEXT;
	}

	@Override
	public List<FieldIndexer> getRelatedIndexers(CustomField customField) {
		// The indexer is given the same converter instance, so it sees role strings in the form
		// this type stores them.
		return Lists.newArrayList(new MultiProjectRoleCustomFieldIndexer(fieldVisibilityManager, customField,
				multiProjectRoleConverter));
	}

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
		// Without an issue there is no project or field configuration to build a filter from, so
		// only the base parameters and the license flag are passed.
		if (_issue != null) {
			// The configuration from the scheme that applies to this issue supplies the patterns
			// the filter uses.
			final FieldConfig fieldConfig = fieldConfigSchemeManager.getRelevantConfig(_issue, _customField);
			ProjectRoleFilter projectRoleFilter = getProjectRoleFilter(_issue, fieldConfig);
			velocityParams.put("projectRoleManager", projectRoleManager);
			velocityParams.put("projectRoleFilter", projectRoleFilter);
		}
		return velocityParams;
	}

}

/*
 * Turns the values submitted for a custom field into a ProjectRole. It asks the field's type for
 * the string value of its parameters, keeps the first element if that value is a list, and passes
 * a String id to ProjectRoleConverter. getStringValue builds on getValue and returns the resolved
 * role's id as a String. Any missing, non-String or unresolvable id gives null.
 */
package com.garbelia.users.issue.customfields;

import com.garbelia.users.issue.customfields.converters.ProjectRoleConverter;
import com.atlassian.jira.issue.customfields.CustomFieldValueProvider;
import com.atlassian.jira.issue.customfields.impl.FieldValidationException;
import com.atlassian.jira.issue.customfields.view.CustomFieldParams;
import com.atlassian.jira.issue.fields.CustomField;
import com.atlassian.jira.issue.transport.FieldValuesHolder;
import com.atlassian.jira.security.roles.ProjectRole;

import fr.garbelia.logger.Logger;

import java.util.List;

public class ProjectRoleCustomFieldValueProvider implements CustomFieldValueProvider {
    private static final Logger log = Logger.getLogger(ProjectRoleCustomFieldValueProvider.class);

    private final ProjectRoleConverter projectRoleConverter;

    public ProjectRoleCustomFieldValueProvider(ProjectRoleConverter projectRoleConverter) {
        this.projectRoleConverter = projectRoleConverter;
    }

    @Override
    public Object getStringValue(CustomField customField, FieldValuesHolder fieldValuesHolder) {
        // The value is resolved to a role and then turned back into text. For input "10002" that
        // resolves to a role with id 10002, the result is "10002". An id the converter rejects
        // returns null, not the original text.
        final ProjectRole projectRole = (ProjectRole) getValue(customField, fieldValuesHolder);
        if (projectRole != null) {
            return String.valueOf(projectRole.getId());
        } else {
            return null;
        }
    }

    @Override
    public Object getValue(CustomField customField, FieldValuesHolder fieldValuesHolder) {
        final CustomFieldParams parameters = customField.getCustomFieldValues(fieldValuesHolder);
        @SuppressWarnings("rawtypes")
        final Object stringValue = customField.getCustomFieldType().getStringValueFromCustomFieldParams(parameters);

        Object id = null;

        // An empty list yields null, and only the first element of a longer list is used; any
        // later elements are ignored.
        if (stringValue instanceof List<?>) {
            // if the objects returned is a list, get the first item from the list
            id = !((List<?>) stringValue).isEmpty() ? ((List<?>) stringValue).get(0) : null;
        } else {
            // otherwise use the value as is
            id = stringValue;
        }

        final ProjectRole projectRole;
        // Only String ids reach the converter. Null or any other type gives a null role without a
        // lookup.
        if (id instanceof String) {
            projectRole = getProjectRole((String) id);
        } else {
            projectRole = null;
        }
        return projectRole;
    }

    private ProjectRole getProjectRole(String projectRoleId) {
        // Only FieldValidationException is caught and logged as a warning; any other exception
        // from the converter propagates to the caller.
        try {
            return projectRoleConverter.getProjectRole(projectRoleId);
        } catch (final FieldValidationException e) {
            log.warn(projectRoleId + " not a valid Project Role id");
            return null;
        }
    }
}

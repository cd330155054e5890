/*
 * Reads two regular-expression settings, one on name and one on description, from a field
 * configuration through the shared ConfigItemHelper. Literal keys select each value.
 */
package com.garbelia.users.issue.customfields.config.helper;

import com.garbelia.commons.jira.customfields.config.helper.ConfigItemHelper;
import com.atlassian.jira.issue.fields.config.FieldConfig;

public class RegExpPatternConfigItemHelper {

    private final ConfigItemHelper configItemHelper;

    public RegExpPatternConfigItemHelper(ConfigItemHelper _configItemHelper) {
        this.configItemHelper = _configItemHelper;
    }

    public String getRegExpOnName(FieldConfig _fieldConfig) {
        // A null value passes the cast, but a stored value that is not a String throws
        // ClassCastException.
        return (String) configItemHelper.getExtendedConfiguration(_fieldConfig, "regExpOnName");
    }

    public String getRegExpOnDescription(FieldConfig _fieldConfig) {
        // Same cast rules as getRegExpOnName, under the "regExpOnDescription" key.
        return (String) configItemHelper.getExtendedConfiguration(_fieldConfig, "regExpOnDescription");
    }
}

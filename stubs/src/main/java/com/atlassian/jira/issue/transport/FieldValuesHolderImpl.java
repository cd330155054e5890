// Stand-in for Jira's API: the form values of fields, by field id.
package com.atlassian.jira.issue.transport;

import java.util.HashMap;

public class FieldValuesHolderImpl extends HashMap<String, Object> implements FieldValuesHolder
{
}

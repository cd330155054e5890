// Stand-in for Jira's API: the operands standing for a field's special form values (no member is called).
package com.atlassian.jira.issue.search.searchers.transformer;

public interface FieldFlagOperandRegistry
{
}

// Stand-in for Jira's API: marks user custom field types that notifications can use.
package com.atlassian.jira.notification.type;

public interface UserCFNotificationTypeAware
{
}

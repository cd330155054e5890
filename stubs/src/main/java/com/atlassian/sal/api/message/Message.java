// Stand-in for Jira's API: a SAL message (an upgrade task's result).
package com.atlassian.sal.api.message;

public interface Message
{
}

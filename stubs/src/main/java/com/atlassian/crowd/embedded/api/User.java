// Stand-in for Jira's API: Crowd's embedded user (a type only here).
package com.atlassian.crowd.embedded.api;

public interface User
{
}

// Stand-in for Jira's API: the event publisher (passed to the maker's product).
package com.atlassian.event.api;

public interface EventPublisher
{
}

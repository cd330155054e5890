/*
 * Lazily creates one IssueLinkHelperImpl from Jira managers looked up through ComponentAccessor
 * and returns that cached instance on every call.
 */
package com.garbelia.jira.issuelink;

import com.atlassian.jira.component.ComponentAccessor;
import com.atlassian.jira.issue.link.IssueLinkTypeManager;

public class IssueLinkHelperFactory {

    private static IssueLinkHelper issueLinkHelper = null;

    public static IssueLinkHelper getIssueLinkHelper() {

        // Only the first call builds the helper; later calls reuse the stored one.
        if (issueLinkHelper == null) {

            issueLinkHelper = new IssueLinkHelperImpl(ComponentAccessor.getIssueManager(),
		ComponentAccessor.getIssueLinkManager(),
		ComponentAccessor.getComponent(IssueLinkTypeManager.class));
        }

        return issueLinkHelper;
    }
}

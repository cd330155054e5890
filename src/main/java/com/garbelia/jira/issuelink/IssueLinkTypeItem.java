/*
 * Pairs an IssueLinkType with a direction, so one link type can appear twice, once with its inward
 * and once with its outward description. The id and the text come from the wrapped type.
 */
package com.garbelia.jira.issuelink;

import com.atlassian.jira.issue.link.IssueLinkType;

public class IssueLinkTypeItem {

    IssueLinkType issueLinkType;

    boolean isOutward;

    public static IssueLinkTypeItem getOutwardIssueLinkTypeItem(
	    IssueLinkType _issueLinkType) {
	return new IssueLinkTypeItem(_issueLinkType, true);
    }

    public static IssueLinkTypeItem getInwardIssueLinkTypeItem(
	    IssueLinkType _issueLinkType) {
	return new IssueLinkTypeItem(_issueLinkType, false);
    }

    public IssueLinkTypeItem(IssueLinkType _issueLinkType, boolean _isOutward) {
	issueLinkType = _issueLinkType;
	isOutward = _isOutward;
    }

    /**
     * An outward item shows the type's outward text, and an inward item shows its inward text.
     */
    public String getName() {
	return isOutward ? issueLinkType.getOutward() : issueLinkType
		.getInward();
    }

    public Long getId() {
	return issueLinkType.getId();
    }

    public boolean isOutward() {
	return isOutward;
    }

    public boolean isInward() {
	return !isOutward;
    }

    public IssueLinkType getIssueLinkType() {
	return issueLinkType;
    }
}

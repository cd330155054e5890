/*
 * Declares lookups over issue links. They find the issue reached from a source issue through a
 * given link type and direction, list an issue's links, and find the issue added by the latest
 * link change after a date. They also turn link type ids into IssueLinkTypeItem values that carry
 * a direction.
 */
package com.garbelia.jira.issuelink;

import com.atlassian.jira.issue.Issue;
import com.atlassian.jira.issue.MutableIssue;
import com.atlassian.jira.issue.link.IssueLink;
import com.atlassian.jira.issue.link.IssueLinkType;

import java.util.Collection;
import java.util.Date;
import java.util.List;

import org.apache.commons.collections.Transformer;

public interface IssueLinkHelper {


    /**
     * The three overloads differ only in how the link type is named. _isOutward selects outward
     * links, whose destination issue is returned, or inward links, whose source issue is returned.
     */
    public abstract MutableIssue getLinkedIssue(Issue _srcIssue, IssueLinkType _issueLinkType, boolean _isOutward) throws Exception;
    public abstract MutableIssue getLinkedIssue(Issue _srcIssue, String _issueLinkName, boolean _isOutward) throws Exception;
    public abstract MutableIssue getLinkedIssue(Issue _srcIssue, Long _issueLinkTypeId, boolean _isOutward) throws Exception;
    public abstract Collection<IssueLink> getIssueLinks(boolean _outward, Long _issueId);


    public abstract MutableIssue getLastLinkedIssueSince(Issue _issue, Date _date);

    /**
     * Inward items come before outward items in the returned collection.
     */
    public abstract Collection<IssueLinkTypeItem> getIssueLinkTypeItems(List<String> _inwardLinkTypeIds, List<String> _outwardLinkTypeIds);
    public abstract List<IssueLinkType> getLinkTypes(Collection<String> _linkTypeIds);
    public abstract Collection<IssueLinkTypeItem> getIssueLinkTypesItemsFromIds(Collection<String> _linkTypesIds, Transformer _transformer);
    public abstract Collection<IssueLinkTypeItem> getOutwardIssueLinkTypesItemsFromIds(Collection<String> _linkTypesIds);
    public abstract Collection<IssueLinkTypeItem> getInwardIssueLinkTypesItemsFromIds(Collection<String> _linkTypesIds);
    public abstract Collection<IssueLinkTypeItem> getInwardIssueLinkTypes();
    public abstract Collection<IssueLinkTypeItem> getOutwardIssueLinkTypes();

}

/*
 * Implements the link lookups on top of Jira's link, link type, issue and change history managers.
 * Link type ids arrive as strings, are parsed to Longs and resolved to IssueLinkType objects. A
 * commons-collections Transformer then replaces those objects in place with inward or outward
 * IssueLinkTypeItem wrappers. Linked-issue lookups scan the source issue's inward or outward links
 * for a matching type id and reload the issue at the other end. getLastLinkedIssueSince instead
 * reads the issue's "link" change history and fetches its managers from ComponentAccessor rather
 * than from the fields set by the constructor.
 */
package com.garbelia.jira.issuelink;

import com.atlassian.jira.component.ComponentAccessor;
import com.atlassian.jira.issue.Issue;
import com.atlassian.jira.issue.IssueManager;
import com.atlassian.jira.issue.MutableIssue;
import com.atlassian.jira.issue.changehistory.ChangeHistoryManager;
import com.atlassian.jira.issue.history.ChangeItemBean;
import com.atlassian.jira.issue.link.IssueLink;
import com.atlassian.jira.issue.link.IssueLinkManager;
import com.atlassian.jira.issue.link.IssueLinkType;
import com.atlassian.jira.issue.link.IssueLinkTypeManager;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.collections.Transformer;

public class IssueLinkHelperImpl implements IssueLinkHelper {

    protected IssueManager issueManager = null;
    protected IssueLinkManager issueLinkManager = null;
    protected IssueLinkTypeManager issueLinkTypeManager = null;

    public IssueLinkHelperImpl(IssueManager _issueManager,
	    IssueLinkManager _issueLinkManager,
	    IssueLinkTypeManager _issueLinkTypeManager) {
	this.issueManager = _issueManager;
	this.issueLinkManager = _issueLinkManager;
	this.issueLinkTypeManager = _issueLinkTypeManager;
    }

    /**
     * Collects the standard link types plus those of style jira_subtask, so subtask-style types
     * are offered alongside the others. A fresh ArrayList is returned, which
     * getIssueLinkTypesItems may then overwrite element by element.
     */
    public Collection<IssueLinkType> getLinkTypes() {
	Collection<IssueLinkType> linkTypes = new ArrayList<IssueLinkType>();
	linkTypes.addAll(issueLinkTypeManager.getIssueLinkTypes());
	linkTypes.addAll(issueLinkTypeManager
		.getIssueLinkTypesByStyle("jira_subtask"));
	return linkTypes;
    }

    @Override
    public Collection<IssueLinkTypeItem> getOutwardIssueLinkTypes() {
	return getIssueLinkTypesItems(getLinkTypes(), getOutwardTransformer());
    }

    @Override
    public Collection<IssueLinkTypeItem> getInwardIssueLinkTypes() {
	return getIssueLinkTypesItems(getLinkTypes(), getInwardTransformer());
    }

    /**
     * @return a new {@link Transformer} turning an {@link IssueLinkType} into
     *         its inward {@link IssueLinkTypeItem}
     */
    public Transformer getInwardTransformer() {
	// Casts each element, so the collection being transformed must hold only IssueLinkType
	// objects.
	Transformer inwardTransformer = new Transformer() {
	    public Object transform(Object _o) {

		IssueLinkType issueLinkType = (IssueLinkType) _o;
		return IssueLinkTypeItem
			.getInwardIssueLinkTypeItem(issueLinkType);
	    }
	};
	return inwardTransformer;
    }

    public Transformer getOutwardTransformer() {
	Transformer outwardTransformer = new Transformer() {
	    public Object transform(Object _o) {
		IssueLinkType issueLinkType = (IssueLinkType) _o;
		return IssueLinkTypeItem
			.getOutwardIssueLinkTypeItem(issueLinkType);
	    }
	};
	return outwardTransformer;
    }

    public Collection<IssueLinkTypeItem> getInwardIssueLinkTypesItemsFromIds(
	    Collection<String> _linkTypesIds) {
	return getIssueLinkTypesItems(getLinkTypes(_linkTypesIds),
		getInwardTransformer());
    }

    public Collection<IssueLinkTypeItem> getOutwardIssueLinkTypesItemsFromIds(
	    Collection<String> _linkTypesIds) {
	return getIssueLinkTypesItems(getLinkTypes(_linkTypesIds),
		getOutwardTransformer());
    }

    public Collection<IssueLinkTypeItem> getIssueLinkTypesItemsFromIds(
	    Collection<String> _linkTypesIds, Transformer _transformer) {
	return getIssueLinkTypesItems(getLinkTypes(_linkTypesIds),
		_transformer);
    }

    /**
     * Every caller here passes a list it has just built, so overwriting it in place touches no
     * shared collection.
     */
    private Collection<IssueLinkTypeItem> getIssueLinkTypesItems(
	    Collection<IssueLinkType> _linkTypes, Transformer _transformer) {
	// the given collection is transformed in place
	Collection linkTypeItems = _linkTypes;
	// CollectionUtils.transform replaces each element with the transformer's output, so the same
	// collection, now holding IssueLinkTypeItem objects, is returned through a raw type.
	CollectionUtils.transform(linkTypeItems, _transformer);
	return linkTypeItems;
    }

    /**
     * Each id string must parse as a Long, or Long.valueOf throws NumberFormatException. A null
     * collection yields an empty list, and ids keep their order.
     */
    public List<IssueLinkType> getLinkTypes(Collection<String> _linkTypeIds) {
	List<IssueLinkType> linkTypes = new ArrayList<IssueLinkType>();
	if (null != _linkTypeIds) {
	    for (Iterator<String> iterator = _linkTypeIds.iterator(); iterator
		    .hasNext();) {
		Long linkTypeId = Long.valueOf(iterator.next());
		linkTypes.add(issueLinkTypeManager.getIssueLinkType(linkTypeId));
	    }
	}
	return linkTypes;
    }

    @Override
    public Collection<IssueLinkTypeItem> getIssueLinkTypeItems(
	    List<String> _inwardLinkTypeIds, List<String> _outwardLinkTypeIds) {
	Collection<IssueLinkTypeItem> issueLinkTypeItems = new ArrayList<IssueLinkTypeItem>();
	// Inward items are added first, then outward ones. A type id present in both lists yields two
	// items, one per direction, and null lists add nothing.
	issueLinkTypeItems.addAll(getIssueLinkTypesItemsFromIds(
		_inwardLinkTypeIds, getInwardTransformer()));
	issueLinkTypeItems.addAll(getIssueLinkTypesItemsFromIds(
		_outwardLinkTypeIds, getOutwardTransformer()));
	return issueLinkTypeItems;
    }

    public MutableIssue getLinkedIssue(Issue _srcIssue,
	    IssueLinkType _issueLinkType, boolean _isOutward) throws Exception {
	Long issueLinkTypeId = _issueLinkType.getId();
	return getLinkedIssue(_srcIssue, issueLinkTypeId, _isOutward);
    }

    public MutableIssue getLinkedIssue(Issue _srcIssue, String _issueLinkName,
	    boolean _isOutward) throws Exception {
	IssueLinkType issueLinkType = getUniqueLinkType(_issueLinkName);
	return getLinkedIssue(_srcIssue, issueLinkType, _isOutward);
    }

    private IssueLinkType getUniqueLinkType(String _issueLinkName)
	    throws Exception {
	Collection<IssueLinkType> issueLinkTypes = issueLinkTypeManager
		.getIssueLinkTypesByName(_issueLinkName);
	// Both zero matches and several matches throw, so a link name must identify exactly one type.
	if (1 != issueLinkTypes.size()) {
	    throw new Exception("Definition of the link [" + _issueLinkName
		    + "] is inconsistent ...");
	}
	return issueLinkTypes.iterator().next();
    }

    public MutableIssue getLinkedIssue(Issue _srcIssue, Long _issueLinkTypeId,
	    boolean _isOutward) throws Exception {

	MutableIssue linkedIssue = null;

	Collection<IssueLink> issueLinks = getIssueLinks(_isOutward,
		_srcIssue.getId());

	// There is no break: when several links carry the type id, the one iterated last wins. Null is
	// returned when none match.
	for (Iterator itIssueLinks = issueLinks.iterator(); itIssueLinks
		.hasNext();) {
	    IssueLink issueLink = (IssueLink) itIssueLinks.next();

	    if (_issueLinkTypeId.equals(issueLink.getLinkTypeId())) {
		// An outward link leads away from the source issue, so its destination is the linked
		// issue. For an inward link the source end is.
		Issue issue = _isOutward ? issueLink.getDestinationObject()
			: issueLink.getSourceObject();
		// The issue is reloaded by id through the issue manager so that a MutableIssue is
		// returned.
		linkedIssue = issueManager.getIssueObject(issue.getId());
	    }

	}

	return linkedIssue;
    }

    public Collection<IssueLink> getIssueLinks(boolean _outward, Long _issueId) {

	Collection<IssueLink> issueLinks = null;
	if (_outward)
	    issueLinks = issueLinkManager.getOutwardLinks(_issueId);
	else
	    issueLinks = issueLinkManager.getInwardLinks(_issueId);

	return issueLinks;
    }

    public MutableIssue getLastLinkedIssueSince(Issue _issue,
	    final Date _date) {

	MutableIssue lastLinkedIssue = null;
	List<ChangeItemBean> linkHistory = getChangeHistoryManager()
		.getChangeItemsForField(_issue, "link");

	// most recent change first
	Collections.sort(linkHistory, new Comparator<ChangeItemBean>() {

	    public int compare(ChangeItemBean changeItemBean1,
		    ChangeItemBean changeItemBean2) {
		return changeItemBean2.getCreated().compareTo(
			changeItemBean1.getCreated());
	    }
	});

	// An issue with no link history returns null.
	if (false == linkHistory.isEmpty()) {

	    ChangeItemBean ci = linkHistory.iterator().next();
	    // Only a change strictly after _date counts; a change made exactly at _date leaves the
	    // result null.
	    if (ci.getCreated().after(_date)) {
		// The change item's "to" value is used as an issue key and resolved through the issue
		// manager.
		String issueKey = linkHistory.iterator().next().getTo();

		lastLinkedIssue = getIssueManager().getIssueObject(issueKey);
	    }
	}
	return lastLinkedIssue;
    }

    /**
     * Fetched on each call from ComponentAccessor, not injected through the constructor.
     */
    private ChangeHistoryManager getChangeHistoryManager() {
	return ComponentAccessor.getChangeHistoryManager();
    }

    IssueManager getIssueManager() {

	return ComponentAccessor.getIssueManager();
    }

}

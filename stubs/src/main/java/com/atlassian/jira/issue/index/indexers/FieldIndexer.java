// Stand-in for Jira's API: adds a field's values of an issue to the issue's Lucene document.
package com.atlassian.jira.issue.index.indexers;

import com.atlassian.jira.issue.Issue;

import org.apache.lucene.document.Document;

public interface FieldIndexer
{
	String getId();

	/** The document field the values go under. */
	String getDocumentFieldId();

	void addIndex(Document doc, Issue issue);
}

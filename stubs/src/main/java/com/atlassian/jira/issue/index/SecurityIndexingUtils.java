// Stand-in for Jira's API: indexes a field value together with the project whose permissions govern who may see it.
package com.atlassian.jira.issue.index;

import com.atlassian.jira.issue.Issue;

import org.apache.lucene.document.Document;
import org.apache.lucene.document.Field;
import org.apache.lucene.document.StringField;

public final class SecurityIndexingUtils
{
	/** Suffix of the document field holding "projectId:value" terms. */
	public static final String PROJECT_VALUE_SUFFIX = "_projectvalue";

	private SecurityIndexingUtils()
	{
	}

	public static void indexPermissions(Document _doc, Issue _issue, String _fieldId, String _value)
	{
		if (_issue.getProjectObject() != null && _value != null)
			_doc.add(new StringField(_fieldId + PROJECT_VALUE_SUFFIX, _issue.getProjectObject().getId() + ":" + _value, Field.Store.NO));
	}
}

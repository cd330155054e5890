// Stand-in for Jira's API: static access to Jira's components (the host installs its registry).
package com.atlassian.jira.component;

import com.atlassian.jira.config.ConstantsManager;
import com.atlassian.jira.issue.CustomFieldManager;
import com.atlassian.jira.issue.IssueManager;
import com.atlassian.jira.issue.changehistory.ChangeHistoryManager;
import com.atlassian.jira.issue.fields.FieldManager;
import com.atlassian.jira.issue.fields.layout.field.FieldLayoutManager;
import com.atlassian.jira.issue.link.IssueLinkManager;
import com.atlassian.jira.security.JiraAuthenticationContext;
import com.atlassian.jira.util.I18nHelper;

public class ComponentAccessor
{
	/** The host's registry. */
	public interface Worker
	{
		<T> T getComponent(Class<T> type);

		<T> T getOSGiComponentInstanceOfType(Class<T> type);
	}

	private static volatile Worker worker;

	public static void initialiseWorker(Worker _worker)
	{
		worker = _worker;
	}

	private static Worker worker()
	{
		if (worker == null)
			throw new IllegalStateException("ComponentAccessor has not been initialised");
		return worker;
	}

	public static <T> T getComponent(Class<T> type)
	{
		return worker().getComponent(type);
	}

	public static <T> T getComponentOfType(Class<T> type)
	{
		return worker().getComponent(type);
	}

	public static <T> T getOSGiComponentInstanceOfType(Class<T> type)
	{
		return worker().getOSGiComponentInstanceOfType(type);
	}

	public static JiraAuthenticationContext getJiraAuthenticationContext()
	{
		return getComponent(JiraAuthenticationContext.class);
	}

	public static IssueManager getIssueManager()
	{
		return getComponent(IssueManager.class);
	}

	public static IssueLinkManager getIssueLinkManager()
	{
		return getComponent(IssueLinkManager.class);
	}

	public static ChangeHistoryManager getChangeHistoryManager()
	{
		return getComponent(ChangeHistoryManager.class);
	}

	public static CustomFieldManager getCustomFieldManager()
	{
		return getComponent(CustomFieldManager.class);
	}

	public static FieldManager getFieldManager()
	{
		return getComponent(FieldManager.class);
	}

	public static ConstantsManager getConstantsManager()
	{
		return getComponent(ConstantsManager.class);
	}

	public static FieldLayoutManager getFieldLayoutManager()
	{
		return getComponent(FieldLayoutManager.class);
	}

	public static I18nHelper.BeanFactory getI18nHelperFactory()
	{
		return getComponent(I18nHelper.BeanFactory.class);
	}
}

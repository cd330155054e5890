// Stand-in for Jira's API: base of Jira's webwork actions.
package com.atlassian.jira.web.action;

import com.atlassian.jira.component.ComponentAccessor;
import com.atlassian.jira.util.ErrorCollection;

import javax.servlet.http.HttpServletRequest;

import webwork.action.ActionContext;
import webwork.action.ActionSupport;

public class JiraWebActionSupport extends ActionSupport implements ErrorCollection
{
	private static final long serialVersionUID = 1L;

	protected HttpServletRequest request = ActionContext.getRequest();
	private String returnUrl;
	private String redirectUrl;

	@Override
	public String getText( String _key )
	{
		return ComponentAccessor.getJiraAuthenticationContext().getI18nHelper().getText( _key );
	}

	@Override
	public void addError( String _field, String _message, Reason _reason )
	{
		addError( _field, _message );
	}

	@Override
	public boolean hasAnyErrors()
	{
		return getHasErrors() || getHasErrorMessages();
	}

	public void setReturnUrl( String _returnUrl )
	{
		returnUrl = _returnUrl;
	}

	/**
	 * Keeps where to redirect (the return URL when set, else _url).
	 *
	 * @return {@link #NONE}: nothing to render
	 */
	public String getRedirect( String _url )
	{
		redirectUrl = returnUrl != null ? returnUrl : _url;
		return NONE;
	}

	/**
	 * @return the URL of the last {@link #getRedirect(String)}, or null
	 */
	public String getRedirectUrl()
	{
		return redirectUrl;
	}
}

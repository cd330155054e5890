/*
 * Edits the list of issue identification modes stored for a field configuration. doValidation
 * turns the submitted mode names into IssueIdentificationMode values through
 * setIssueIdentificationModeNames. doExecute falls back to the stored modes when nothing was
 * parsed and, on Save, writes the modes back as names and redirects to the field's configure page.
 * The form reads all enum values from getAllowedIssueIdentificationModes and the current choice
 * from getSelectIssueIdentificationModeNames.
 */
package com.garbelia.users.issue.customfields.config.action;

import com.garbelia.commons.jira.customfields.config.helper.ConfigItemHelper;
import com.garbelia.users.issue.customfields.config.IssueIdentificationConfigItem;
import com.garbelia.users.issue.customfields.config.bean.IssueIdentificationMode;
import com.atlassian.jira.config.managedconfiguration.ManagedConfigurationItemService;
import com.atlassian.jira.security.request.RequestMethod;
import com.atlassian.jira.security.request.SupportedMethods;
import com.atlassian.jira.security.xsrf.RequiresXsrfCheck;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import webwork.action.ActionContext;

public class EditIssueIdentificationModesAction
	extends AbstractEditConfigurationItemAction
{

	/**
	 * @param _configurationItemService
	 */
	public EditIssueIdentificationModesAction( ManagedConfigurationItemService _configurationItemService, ConfigItemHelper _configItemHelper )
	{
		super( _configurationItemService );
		configItemHelper = _configItemHelper;
	}

	private List<IssueIdentificationMode>			issueIdentificationModes;

	private final ConfigItemHelper					configItemHelper;

	private static final long						serialVersionUID				= 1L;

	/**
	 * Checks the parameters.
	 */
	@Override
	@SupportedMethods( { RequestMethod.GET, RequestMethod.POST } )
	@RequiresXsrfCheck
	protected void doValidation()
	{
		super.doValidation();
		parseParameters();
	}

	private void parseParameters()
	{
		final Map< ? , ? > parameters = ActionContext.getParameters();

		// Selected modes arrive as a String array under the same key used for storage; with no
		// parameter and no Save, the modes stay null and doExecute loads them from the
		// configuration.
		final Object issueIdentificationModeNames = parameters.get( IssueIdentificationConfigItem.ISSUE_IDENTIFICATION_MODES );
		if( issueIdentificationModeNames != null )
		{
			setIssueIdentificationModeNames( Arrays.asList( (String[])issueIdentificationModeNames ) );
		}
		else if( request.getParameter( "Save" ) != null )
		{
			// nothing selected is sent as no parameter at all
			setIssueIdentificationModeNames( null );
		}
	}

	/**
	 * Writes the value to the database.
	 */
	@SupportedMethods( { RequestMethod.GET, RequestMethod.POST } )
	@RequiresXsrfCheck
	protected String doExecute() throws Exception
	{
		if( getIssueIdentificationModes() == null )
		{
			setIssueIdentificationModes( IssueIdentificationConfigItem.getIssueIdentificationModes( configItemHelper, getFieldConfig() ) );
		}

		final String saveValue = getText( "common.words.save" );
		final String save = request.getParameter( "Save" );
		// Only a Save parameter equal to the localized save label stores anything; otherwise the
		// form is shown again with the current modes.
		if( save != null && save.equals( saveValue ) )
		{
			log.debug( "write value to props" );
			// Modes are turned back into their names, the same form
			// setIssueIdentificationModeNames parses them from.
			configItemHelper.setConfiguration( getFieldConfig(), IssueIdentificationConfigItem.ISSUE_IDENTIFICATION_MODES, IssueIdentificationMode.asNames( issueIdentificationModes ) );
			setReturnUrl( getCustomFieldConfigureUrl() );
			return getRedirect( "not used" );
		}
		return "input";
	}

	public void setIssueIdentificationModeNames( List<String> _issueIdentificationModeNames )
	{
		// Null and an empty list both become an empty list before parsing, so parse is always
		// given a non-null list.
		List<String> issueIdentificationModeNames = new ArrayList<String>();
		if( _issueIdentificationModeNames != null && !_issueIdentificationModeNames.isEmpty() )
		{
			issueIdentificationModeNames.addAll( _issueIdentificationModeNames );
		}

		setIssueIdentificationModes( IssueIdentificationMode.parse( issueIdentificationModeNames ) );
	}

	public List<IssueIdentificationMode> getIssueIdentificationModes()
	{
		return issueIdentificationModes;
	}

	public List<String> getSelectIssueIdentificationModeNames()
	{
		return IssueIdentificationMode.asNames( issueIdentificationModes );
	}

	public void setIssueIdentificationModes( List<IssueIdentificationMode> issueIdentificationModes )
	{
		this.issueIdentificationModes = issueIdentificationModes;
	}

	public List<IssueIdentificationMode> getAllowedIssueIdentificationModes()
	{
		// A fixed-size list view over every enum constant, offered as the choices in the form.
		return Arrays.asList( IssueIdentificationMode.values() );
	}

}

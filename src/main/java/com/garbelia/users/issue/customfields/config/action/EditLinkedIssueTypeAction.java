/*
 * Edits the single linked issue type id stored for a field configuration. doExecute loads the
 * stored id when none was set on the action. On Save it writes the id back and redirects to the
 * field's configure page. Otherwise it returns "input", so the form, filled from getIssueTypes, is
 * shown again.
 */
package com.garbelia.users.issue.customfields.config.action;

import com.garbelia.commons.jira.customfields.config.helper.ConfigItemHelper;
import com.garbelia.users.issue.customfields.config.LinkedIssueTypeConfigItem;
import com.atlassian.jira.component.ComponentAccessor;
import com.atlassian.jira.config.managedconfiguration.ManagedConfigurationItemService;
import com.atlassian.jira.issue.CustomFieldManager;
import com.atlassian.jira.issue.customfields.CustomFieldType;
import com.atlassian.jira.issue.customfields.impl.SelectCFType;
import com.atlassian.jira.issue.fields.config.FieldConfig;
import com.atlassian.jira.issue.issuetype.IssueType;
import com.atlassian.jira.security.request.RequestMethod;
import com.atlassian.jira.security.request.SupportedMethods;
import com.atlassian.jira.security.xsrf.RequiresXsrfCheck;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class EditLinkedIssueTypeAction
	extends AbstractEditConfigurationItemAction
{

	/**
	 * @param _customfieldManager
	 * @param _configurationItemService
	 */
	public EditLinkedIssueTypeAction( CustomFieldManager _customfieldManager, ManagedConfigurationItemService _configurationItemService, ConfigItemHelper _configItemHelper )
	{
		super( _configurationItemService );
		customfieldManager = _customfieldManager;
		configItemHelper = _configItemHelper;

	}

	private final CustomFieldManager	customfieldManager;
	private String						linkedIssueTypeId;
	private final ConfigItemHelper		configItemHelper;

	/** Serial version UID for this class. */
	private static final long			serialVersionUID	= 1L;

	/**
	 * Writes the value to the database.
	 */
	@SupportedMethods( { RequestMethod.GET, RequestMethod.POST } )
	@RequiresXsrfCheck
	protected String doExecute() throws Exception
	{
		// With no doValidation override parsing the request here, the id stays null unless
		// setLinkedIssueTypeId was called before doExecute.
		if( getLinkedIssueTypeId() == null )
		{
			setLinkedIssueTypeId( getLinkedIssueType( getFieldConfig() ) );
		}

		final String saveValue = getText( "common.words.save" );
		final String save = request.getParameter( "Save" );
		// The Save parameter must equal the localized save label; the id is then stored as is,
		// even when it is null.
		if( save != null && save.equals( saveValue ) )
		{
			log.debug( "write value to props" );
			configItemHelper.setConfiguration( getFieldConfig(), LinkedIssueTypeConfigItem.LINKED_ISSUETYPE_ID, linkedIssueTypeId );
			setReturnUrl( getCustomFieldConfigureUrl() );
			return getRedirect( "not used" );
		}
		return "input";
	}

	public Collection<IssueType> getIssueTypes()
	{
		// Regular issue types leave out sub-task types.
		return ComponentAccessor.getConstantsManager().getRegularIssueTypeObjects();
	}

	public List<Class< ? extends CustomFieldType< ? , ? > >> getUnsupportedCustomFieldTypes()
	{
		// A new list is built on each call and holds only SelectCFType.
		List<Class< ? extends CustomFieldType< ? , ? > >> unsupportedCustomFieldTypes = null;

		if( unsupportedCustomFieldTypes == null )
		{

			unsupportedCustomFieldTypes = new ArrayList< Class< ? extends CustomFieldType< ? , ? > >>();

			unsupportedCustomFieldTypes.add( SelectCFType.class );

		}

		return unsupportedCustomFieldTypes;
	}

	public String getLinkedIssueTypeId()
	{
		return linkedIssueTypeId;
	}

	public void setLinkedIssueTypeId( String linkedIssueTypeId )
	{
		this.linkedIssueTypeId = linkedIssueTypeId;
	}

	public String getLinkedIssueType( FieldConfig _fieldConfig )
	{
		// The stored value is cast to String, so a stored value of any other type fails here with
		// a ClassCastException.
		return (String)configItemHelper.getExtendedConfiguration( _fieldConfig, LinkedIssueTypeConfigItem.LINKED_ISSUETYPE_ID );
	}

}

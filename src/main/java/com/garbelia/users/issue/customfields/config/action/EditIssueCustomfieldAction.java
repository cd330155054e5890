/*
 * Edits which custom fields are stored in a field configuration as the issue custom field id list.
 * doValidation reads the submitted selection into issueCustomfieldIds through parseParameters.
 * doExecute then either falls back to the stored list plus the user custom field id from
 * ProjectOrIssueRoleHelper, or, when Save was pressed, writes the list and redirects to the
 * field's configure page. The form is rendered with getCustomFields, which offers every custom
 * field except select-list types, and with getIssueCustomfieldIds, which carries the selection
 * between the two phases.
 */
package com.garbelia.users.issue.customfields.config.action;

import com.garbelia.commons.jira.customfields.config.helper.ConfigItemHelper;
import com.garbelia.users.issue.customfields.config.IssueCustomfieldConfigItem;
import com.garbelia.users.issue.customfields.config.helper.ProjectOrIssueRoleHelper;
import com.garbelia.users.issue.customfields.impl.UsersFromIssueCustomFieldCFType;
import com.atlassian.jira.config.managedconfiguration.ManagedConfigurationItemService;
import com.atlassian.jira.issue.CustomFieldManager;
import com.atlassian.jira.issue.customfields.CustomFieldType;
import com.atlassian.jira.issue.customfields.impl.SelectCFType;
import com.atlassian.jira.issue.fields.CustomField;
import com.atlassian.jira.security.request.RequestMethod;
import com.atlassian.jira.security.request.SupportedMethods;
import com.atlassian.jira.security.xsrf.RequiresXsrfCheck;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.collections.Predicate;

import webwork.action.ActionContext;

/**
 * The Class EditIssueCustomfieldAction.
 */
public class EditIssueCustomfieldAction
	extends AbstractEditConfigurationItemAction
{

	/**
	 * Instantiates a new edit issue customfield action.
	 *
	 * @param _customfieldManager
	 *            the custom field manager
	 * @param _configurationItemService
	 *            the _configuration item service
	 */
	public EditIssueCustomfieldAction( CustomFieldManager _customfieldManager,
			final ManagedConfigurationItemService _configurationItemService,
			final ConfigItemHelper _configItemHelper,
			final ProjectOrIssueRoleHelper _projectOrIssueRoleHelper )
	{
		super( _configurationItemService );

		customfieldManager = _customfieldManager;
		configItemHelper = _configItemHelper;
		projectOrIssueRoleHelper = _projectOrIssueRoleHelper;
	}

	/** Serial version UID for this class. */
	private static final long					serialVersionUID	= 1L;
	/** The custom field manager. */
	private final CustomFieldManager			customfieldManager;
	/** The config item helper. */
	private final ConfigItemHelper				configItemHelper;
	/** ProjectOrIssueRoleHelper. */
	private final ProjectOrIssueRoleHelper		projectOrIssueRoleHelper;
	/** The issue CustomfieldId. */
	private String								issueCustomfieldId;
	/** The issue CustomfieldIds. */
	private List<String>						issueCustomfieldIds;

	/**
	 * Checks the parameters.
	 */
	@Override
	@SupportedMethods( { RequestMethod.GET, RequestMethod.POST } )
	@RequiresXsrfCheck
	protected void doValidation()
	{
		// Base validation runs before the selection is parsed into issueCustomfieldIds.
		super.doValidation();
		parseParameters();
	}

	private void parseParameters()
	{
		final Map< ? , ? > parameters = ActionContext.getParameters();

		// A multi-select posts one value per chosen field, so the parameter is a String array; two
		// ticked fields give a two-element list. With no parameter and no Save, as when the form
		// is first opened, issueCustomfieldIds stays null, and doExecute reads that as "load from
		// configuration".
		final Object fieldIds = parameters.get( "issueCustomfieldId" );
		if( fieldIds != null )
		{
			setIssueCustomfieldIds( Arrays.asList( (String[])fieldIds ) );
		}
		else if( request.getParameter( "Save" ) != null )
		{
			// nothing selected is sent as no parameter at all
			setIssueCustomfieldIds( null );
		}
	}

	/**
	 * Writes the value to the database.
	 */
	@SupportedMethods( { RequestMethod.GET, RequestMethod.POST } )
	@RequiresXsrfCheck
	protected String doExecute() throws Exception
	{

		// Null only when parseParameters set nothing; a save with nothing selected has already
		// produced an empty list and so skips this load.
		if( getIssueCustomfieldIds() == null )
		{
			// The setter copies into a fresh ArrayList, which is what lets the user custom field
			// id be appended below.
			setIssueCustomfieldIds( UsersFromIssueCustomFieldCFType.getIssueCustomfieldIds( configItemHelper, getFieldConfig() ) );

			String issueCustomfieldId = projectOrIssueRoleHelper.getUserCustomfieldId( getFieldConfig() );
			if( issueCustomfieldId != null )
			{
				issueCustomfieldIds.add( issueCustomfieldId );
			}
		}

		// The Save parameter carries the button label, so it is compared with the localized label
		// text; any other value, or none, shows the form again via "input".
		final String saveValue = getText( "common.words.save" );
		final String save = request.getParameter( "Save" );
		if( save != null && save.equals( saveValue ) )
		{
			log.debug( "write value to props" );
			// The single-id entry is removed before the list entry is written, so only
			// ISSUE_CUSTOMFIELD_IDS stays stored for this field configuration.
			configItemHelper.removeConfiguration( getFieldConfig(), IssueCustomfieldConfigItem.ISSUE_CUSTOMFIELD_ID );
			configItemHelper.setConfiguration( getFieldConfig(), IssueCustomfieldConfigItem.ISSUE_CUSTOMFIELD_IDS, issueCustomfieldIds );
			// The return URL is set before getRedirect so the redirect leads back to the custom
			// field's configure page.
			setReturnUrl( getCustomFieldConfigureUrl() );
			return getRedirect( "not used" );
		}
		return "input";
	}

	/**
	 * Gets the customfield map that should be rendered to the user.
	 *
	 * @return the list of customfields.
	 */
	public List<CustomField> getCustomFields()
	{
		// Keeps every custom field whose type is neither an unsupported class nor a subclass of
		// one; with SelectCFType listed, a field whose type extends SelectCFType is dropped, since
		// isAssignableFrom also matches subclasses.
		final List<Class< ? extends CustomFieldType< ? , ? > >> unsupportedCustomFieldTypes = getUnsupportedCustomFieldTypes();
		final List<CustomField> customFieldObjects = customfieldManager.getCustomFieldObjects();
		final Predicate predicate = new Predicate()
		{

			@Override
			public boolean evaluate( Object _customField )
			{
				final CustomField customField = (CustomField)_customField;
				final CustomFieldType customFieldType = customField.getCustomFieldType();
				for( Class< ? extends CustomFieldType< ? , ? > > cftClass : unsupportedCustomFieldTypes )
				{
					if( cftClass.isAssignableFrom( customFieldType.getClass() ) )
					{
						return false;
					}
				}

				return true;
			}
		};

		final List<CustomField> validCustomFieldObjects = new ArrayList<CustomField>( customFieldObjects.size() );
		CollectionUtils.select( customFieldObjects, predicate, validCustomFieldObjects );
		return validCustomFieldObjects;
	}

	public List<Class< ? extends CustomFieldType< ? , ? > >> getUnsupportedCustomFieldTypes()
	{
		// A new list is built on every call and holds only SelectCFType.
		List<Class< ? extends CustomFieldType< ? , ? > >> unsupportedCustomFieldTypes = null;

		if( unsupportedCustomFieldTypes == null )
		{

			unsupportedCustomFieldTypes = new ArrayList< Class< ? extends CustomFieldType< ? , ? > >>();

			unsupportedCustomFieldTypes.add( SelectCFType.class );

		}

		return unsupportedCustomFieldTypes;
	}

	/**
	 * Gets the issue CustomfieldId.
	 * 
	 * @return the issueCustomfieldId
	 */
	public String getIssueCustomfieldId()
	{
		return issueCustomfieldId;
	}

	/**
	 * Sets the issue CustomfieldId.
	 * 
	 * @param _issueCustomfieldId
	 *            the issueCustomfieldId to set
	 */
	public void setIssueCustomfieldId( String _issueCustomfieldId )
	{
		issueCustomfieldId = _issueCustomfieldId;
	}

	/**
	 * Gets the issue CustomfieldIds.
	 * 
	 * @return the issueCustomfieldIds
	 */
	public List<String> getIssueCustomfieldIds()
	{
		return issueCustomfieldIds;
	}

	/**
	 * Sets the issue CustomfieldIds.
	 * 
	 * @param _issueCustomfieldIds
	 *            the issueCustomfieldIds to set
	 */
	public void setIssueCustomfieldIds( List<String> _issueCustomfieldIds )
	{
		// Always replaces the field with a new mutable ArrayList, so null and empty input both
		// give an empty list, and later adds never touch the caller's list.
		issueCustomfieldIds = new ArrayList<String>();
		if( _issueCustomfieldIds != null && !_issueCustomfieldIds.isEmpty() )
		{
			issueCustomfieldIds.addAll( _issueCustomfieldIds );
		}
	}

}

package com.garbelia.users.issue.customfields.config.action;

import com.garbelia.commons.jira.customfields.config.helper.ConfigItemHelper;
import com.garbelia.jira.issuelink.IssueLinkHelper;
import com.garbelia.jira.issuelink.IssueLinkHelperFactory;
import com.garbelia.jira.issuelink.IssueLinkTypeItem;
import com.garbelia.users.issue.customfields.config.LinkIssueTypeConfigItem;
import com.garbelia.users.issue.customfields.config.helper.LinkTypeConfigItemHelper;
import com.atlassian.jira.config.managedconfiguration.ManagedConfigurationItemService;
import com.atlassian.jira.security.request.RequestMethod;
import com.atlassian.jira.security.request.SupportedMethods;
import com.atlassian.jira.security.xsrf.RequiresXsrfCheck;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;
import java.util.Map;

import webwork.action.ActionContext;

/**
 * The Class EditLinkIssueTypeAction.
 */
public class EditLinkIssueTypeAction
	extends AbstractEditConfigurationItemAction
{

	/**
	 * Instantiates a new edits the link issue type action.
	 *
	 * @param _configurationItemService
	 *            the _configuration item service
	 */
	public EditLinkIssueTypeAction( final ManagedConfigurationItemService _configurationItemService, final ConfigItemHelper _configItemHelper, final LinkTypeConfigItemHelper _linkTypeConfigItemHelper )
	{
		super( _configurationItemService );
		configItemHelper = _configItemHelper;
		linkTypeConfigItemHelper = _linkTypeConfigItemHelper;
		// The link helper comes from the factory rather than from the constructor.
		issueLinkHelper = IssueLinkHelperFactory.getIssueLinkHelper();
	}

	/** Serial version UID for this class. */
	private static final long					serialVersionUID	= 1L;
	private final IssueLinkHelper				issueLinkHelper;

	/** The config item helper. */
	private final ConfigItemHelper				configItemHelper;
	/** The link type config item helper. */
	private final LinkTypeConfigItemHelper		linkTypeConfigItemHelper;

	/** The issue link type. */
	private String								issueLinkType;
	/** The inward issue link type ids. */
	private Collection<String>					inwardIssueLinkTypeIds;
	/** The outward issue link type ids. */
	private Collection<String>					outwardIssueLinkTypeIds;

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
		setInwardIssueLinkTypeIds( parseParameterAsList( "inwardLinkTypesSelected" ) );
		setOutwardIssueLinkTypeIds( parseParameterAsList( "outwardLinkTypesSelected" ) );

	}

	/**
	 * Only the first value of the parameter is read, and it is split on any run of whitespace or
	 * commas, e.g. "10000, 10001 10002" gives three ids. A missing or empty value gives null; a
	 * leading separator gives an empty first element.
	 */
	private List<String> parseParameterAsList( String parameterKey )
	{
		final Map< ? , ? > parameters = ActionContext.getParameters();

		final Object ids = parameters.get( parameterKey );

		// Arrays.asList gives a fixed-size list; the setters copy it into an ArrayList.
		return ids != null && !( (String[])ids )[ 0 ].equals( "" ) ? Arrays.asList( ( (String[])ids )[ 0 ].split( "[\\s,]+" ) ) : null;
	}

	/**
	 * Writes the value to the database.
	 */
	@SupportedMethods( { RequestMethod.GET, RequestMethod.POST } )
	@RequiresXsrfCheck
	protected String doExecute() throws Exception
	{
		if( getInwardIssueLinkTypeIds() == null )
		{
			setInwardIssueLinkTypeIds( linkTypeConfigItemHelper.getInwardIssueLinkTypeIds( getFieldConfig() ) );
		}

		if( getOutwardIssueLinkTypeIds() == null )
		{
			setOutwardIssueLinkTypeIds( linkTypeConfigItemHelper.getOutwardIssueLinkTypeIds( getFieldConfig() ) );
		}

		final String saveValue = getText( "common.words.save" );
		final String save = request.getParameter( "Save" );
		if( save != null && save.equals( saveValue ) )
		{
			log.debug( "write value to props" );
			// Both directions are written on every save; a direction with nothing selected is
			// stored as an empty list.
			configItemHelper.setConfiguration( getFieldConfig(), LinkIssueTypeConfigItem.INWARD_LINK_ISSUE_TYPES, inwardIssueLinkTypeIds );
			configItemHelper.setConfiguration( getFieldConfig(), LinkIssueTypeConfigItem.OUTWARD_LINK_ISSUE_TYPES, outwardIssueLinkTypeIds );
			setReturnUrl( getCustomFieldConfigureUrl() );
			return getRedirect( "not used" );
		}
		return "input";
	}

	/**
	 * Returns all inward issue link types available in jira.
	 */
	public Collection<IssueLinkTypeItem> getInwardIssueLinkTypes()
	{
		return issueLinkHelper.getInwardIssueLinkTypes();
	}

	/**
	 * Returns all outward issue link types available in jira.
	 */
	public Collection<IssueLinkTypeItem> getOutwardIssueLinkTypes()
	{
		return issueLinkHelper.getOutwardIssueLinkTypes();
	}

	/**
	 * Gets the link issue type.
	 * 
	 * @return the link issue type
	 */
	public String getIssueLinkType()
	{
		return issueLinkType;
	}

	/**
	 * Sets the link issue type.
	 * 
	 * @param issueLinkType
	 *            the new link issue type
	 */
	public void setIssueLinkType( String issueLinkType )
	{
		this.issueLinkType = issueLinkType;
	}

	/**
	 * Returns the items of the selected inward issue link types, as configured for the field.
	 */
	public Collection<IssueLinkTypeItem> getSelectedInwardIssueLinkTypes()
	{
		// Reads the stored configuration, not the ids submitted with this request, so the form
		// shows the saved selection until Save succeeds.
		final List<String> selectedInwardIssueLinkTypeIds = linkTypeConfigItemHelper.getInwardIssueLinkTypeIds( getFieldConfig() );
		return issueLinkHelper.getInwardIssueLinkTypesItemsFromIds( selectedInwardIssueLinkTypeIds );
	}

	/**
	 * Returns the items of the selected outward issue link types, as configured for the field.
	 */
	public Collection<IssueLinkTypeItem> getSelectedOutwardIssueLinkTypes()
	{
		final List<String> selectedOutwardIssueLinkTypeIds = linkTypeConfigItemHelper.getOutwardIssueLinkTypeIds( getFieldConfig() );
		return issueLinkHelper.getOutwardIssueLinkTypesItemsFromIds( selectedOutwardIssueLinkTypeIds );
	}

	/**
	 * Gets the inward issue link type id.
	 * 
	 * @return the inward issue link type id
	 */
	public Collection<String> getInwardIssueLinkTypeIds()
	{
		return inwardIssueLinkTypeIds;
	}

	/**
	 * Sets the inward issue link type ids.
	 * 
	 * @param _inwardIssueLinkTypeIds
	 *            the new inward issue link type ids
	 */
	public void setInwardIssueLinkTypeIds( Collection<String> _inwardIssueLinkTypeIds )
	{
		// Always leaves a new mutable list, never null: a null or empty argument gives an empty
		// list.
		inwardIssueLinkTypeIds = new ArrayList<String>();
		if( _inwardIssueLinkTypeIds != null && !_inwardIssueLinkTypeIds.isEmpty() )
		{
			inwardIssueLinkTypeIds.addAll( _inwardIssueLinkTypeIds );
		}
	}

	/**
	 * Gets the outward issue link type id
	 * 
	 * @return the outward issue link type id.
	 */
	public Collection<String> getOutwardIssueLinkTypeIds()
	{
		return outwardIssueLinkTypeIds;
	}

	/**
	 * Sets the outward issue link type ids.
	 * 
	 * @param _outwardIssueLinkTypeIds
	 *            the outward issue link type ids
	 */
	public void setOutwardIssueLinkTypeIds( Collection<String> _outwardIssueLinkTypeIds )
	{
		// Same rule as the inward setter: never null, copied from the argument.
		outwardIssueLinkTypeIds = new ArrayList<String>();
		if( _outwardIssueLinkTypeIds != null && !_outwardIssueLinkTypeIds.isEmpty() )
		{
			outwardIssueLinkTypeIds.addAll( _outwardIssueLinkTypeIds );
		}
	}

}

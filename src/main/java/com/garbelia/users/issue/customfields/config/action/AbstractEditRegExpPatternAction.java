/*
 * Edits a regular-expression pattern held in a custom field's configuration, with subclasses
 * supplying how the pattern is loaded and saved and which attribute it filters. doExecute loads
 * the stored pattern only when none has been set, stops at the form if the pattern fails to
 * compile, and saves then redirects to the field's configure page only when the Save button was
 * pressed. In every other case the input view is shown again with the current pattern.
 */
package com.garbelia.users.issue.customfields.config.action;

import com.garbelia.users.issue.customfields.config.helper.RegExpPatternConfigItemHelper;
import com.garbelia.users.product.ProductImpl;
import com.atlassian.jira.component.ComponentAccessor;
import com.atlassian.jira.config.managedconfiguration.ManagedConfigurationItemService;
import com.atlassian.jira.issue.CustomFieldManager;
import com.atlassian.jira.security.request.RequestMethod;
import com.atlassian.jira.security.request.SupportedMethods;
import com.atlassian.jira.security.xsrf.RequiresXsrfCheck;
import com.atlassian.jira.util.I18nHelper;

import java.util.regex.Pattern;

public abstract class AbstractEditRegExpPatternAction
	extends AbstractEditConfigurationItemAction
{

	/**
	 * @param _customfieldManager
	 * @param _configurationItemService
	 */
	public AbstractEditRegExpPatternAction( CustomFieldManager _customfieldManager, ManagedConfigurationItemService _configurationItemService, RegExpPatternConfigItemHelper _regExpPatternConfigItemHelper )
	{
		super( _configurationItemService );
		customfieldManager = _customfieldManager;
		regExpPatternConfigItemHelper = _regExpPatternConfigItemHelper;
	}

	/** Serial version UID for this class. */
	private static final long				serialVersionUID	= 1L;
	/** The custom field manager. */
	private final CustomFieldManager		customfieldManager;
	/**
	 * Protected so subclasses can reach it; set once by the constructor.
	 */
	protected final RegExpPatternConfigItemHelper	regExpPatternConfigItemHelper;
	/** The RegExpPattern. */
	private String							regExpPattern;

	/**
	 * Checks the parameters.
	 */
	@SupportedMethods( { RequestMethod.GET, RequestMethod.POST } )
	@RequiresXsrfCheck
	@Override
	protected void doValidation()
	{
		ProductImpl.getInstance().isLicenseValid();
		super.doValidation();
	}

	/**
	 * Writes the value to the database.
	 */
	@SupportedMethods( { RequestMethod.GET, RequestMethod.POST } )
	@RequiresXsrfCheck
	protected String doExecute() throws Exception
	{

		// Only a null pattern triggers loading, so an empty string is kept as it is and goes on to
		// validation.
		if( getRegExpPattern() == null )
		{
			loadRegExpPattern();
		}

		// A compile failure adds a field error and returns to the form before the save step, so an
		// invalid pattern is not passed to saveRegExpPattern.
		if( !isValidPattern( getRegExpPattern() ) )
		{
			return "input";
		}

		// The Save parameter must equal the localized text of the save label; a missing parameter
		// or any other value just redisplays the form.
		final String saveValue = getText( "common.words.save" );
		final String save = request.getParameter( "Save" );
		if( save != null && save.equals( saveValue ) )
		{
			log.debug( "write value to props" );
			saveRegExpPattern();
			// The return URL is set before the redirect so that it leads back to the field's
			// configure page.
			setReturnUrl( getCustomFieldConfigureUrl() );
			return getRedirect( "not used" );
		}
		return "input";
	}

	private boolean isValidPattern( String _pattern )
	{

		// A null pattern is treated as valid: nothing is compiled and no error is added.
		if( _pattern != null )
		{
			try
			{
				Pattern.compile( _pattern );
			}
			catch( Exception e )
			{
				// The error is attached to the regExpPattern field and shows the pattern text
				// together with the compiler's message.
				addError( "regExpPattern", getI18nBean().getText( "alkus.regexp.error.invalid.pattern", getRegExpPattern(), e.getLocalizedMessage() ) );
				return false;
			}
		}

		return true;
	}

	protected I18nHelper getI18nBean()
	{
		return ComponentAccessor.getJiraAuthenticationContext().getI18nHelper();
	}

	/**
	 * Called by doExecute only when no pattern has been set; the result is read back through
	 * getRegExpPattern, so it is expected to arrive via setRegExpPattern.
	 */
	protected abstract void loadRegExpPattern();

	/**
	 * Reached only after the pattern compiled and the Save label matched.
	 */
	protected abstract void saveRegExpPattern();

	/**
	 * @return the i18n key of the attribute the pattern filters on
	 */
	public abstract String getFilteredAttribute();

	/**
	 * @return the RegExpPattern
	 */
	public String getRegExpPattern()
	{
		return regExpPattern;
	}

	/**
	 * @param _regExpPattern
	 *            the new RegExpPattern
	 */
	public void setRegExpPattern( String _regExpPattern )
	{
		regExpPattern = _regExpPattern;
	}

}

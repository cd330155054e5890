// Stand-in for Jira: UPM's licence of the loaded plug-in ("no licence" until a test's own call sets one).
package standin;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

import com.atlassian.event.api.EventListener;
import com.atlassian.upm.api.license.PluginLicenseEventRegistry;
import com.atlassian.upm.api.license.PluginLicenseManager;
import com.atlassian.upm.api.license.entity.LicenseError;
import com.atlassian.upm.api.license.entity.PluginLicense;
import com.atlassian.upm.api.license.event.PluginLicenseChangeEvent;
import com.atlassian.upm.api.license.event.PluginLicenseCheckEvent;
import com.atlassian.upm.api.license.event.PluginLicenseRemovedEvent;
import com.atlassian.upm.api.util.Option;

class Licensing implements PluginLicenseManager, PluginLicenseEventRegistry
{
	private final List<Object> listeners = new ArrayList<Object>();
	private String pluginKey;
	private PluginLicense license;

	void setPluginKey(String _pluginKey)
	{
		pluginKey = _pluginKey;
	}

	@Override
	public String getPluginKey()
	{
		return pluginKey;
	}

	@Override
	public Option<PluginLicense> getLicense()
	{
		return license == null ? Option.none(PluginLicense.class) : Option.some(license);
	}

	@Override
	public void register(Object listener)
	{
		listeners.add(listener);
	}

	List<Object> listeners()
	{
		return listeners;
	}

	/** Sets a licence, valid when the error is null, and tells the listeners. */
	void setLicense(final LicenseError error)
	{
		license = new PluginLicense()
		{
			public boolean isValid()
			{
				return error == null;
			}

			public Option<LicenseError> getError()
			{
				return error == null ? Option.none(LicenseError.class) : Option.some(error);
			}

			public String toString()
			{
				return error == null ? "valid licence" : "invalid licence (" + error + ")";
			}
		};
		publish(new PluginLicenseChangeEvent(license));
	}

	/** Removes the licence and tells the listeners. */
	void removeLicense()
	{
		license = null;
		publish(new PluginLicenseRemovedEvent());
	}

	/** Tells the listeners the current licence, as UPM does when the plug-in starts. */
	void check()
	{
		publish(new PluginLicenseCheckEvent(getLicense()));
	}

	private void publish(Object event)
	{
		for (Object listener : new ArrayList<Object>(listeners))
			for (Method method : listener.getClass().getMethods())
				if (method.isAnnotationPresent(EventListener.class) && method.getParameterTypes().length == 1
						&& method.getParameterTypes()[0].isInstance(event))
					try
					{
						method.invoke(listener, event);
					}
					catch (InvocationTargetException e)
					{
						throw new IllegalStateException("Listener " + method + " failed", e.getCause());
					}
					catch (IllegalAccessException e)
					{
						throw new IllegalStateException(e);
					}
	}
}

// Stand-in for Jira: one request to a webwork action of the plug-in (parameters bound, executed, view rendered).
package standin;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;

import webwork.action.Action;
import webwork.action.ActionContext;

public class ActionRun
{
	/** The action created for the request. */
	public final Action action;
	/** What execute() returned ("input", "none" after a redirect, ...). */
	public final String result;
	/** The view rendered for the result, or null when the action has none for it. */
	public final String html;

	ActionRun(JiraHost host, String alias, Map<String, ?> parameters)
	{
		Map<String, String[]> values = new LinkedHashMap<String, String[]>();
		if (parameters != null)
			for (Map.Entry<String, ?> entry : parameters.entrySet())
				values.put(entry.getKey(), strings(entry.getValue()));
		ActionContext.setContext(new ActionContext());
		ActionContext.setParameters(values);
		ActionContext.setRequest(request(alias, values));
		try
		{
			String className = host.plugin().actionElement(alias).getAttribute("name");
			action = (Action) host.plugin().create(Class.forName(className, true, ActionRun.class.getClassLoader()));
			for (Map.Entry<String, String[]> entry : values.entrySet())
				bind(action, entry.getKey(), entry.getValue());
			result = action.execute();
			String view = host.plugin().actionView(alias, result);
			Map<String, Object> context = new HashMap<String, Object>();
			context.put("action", action);
			context.put("i18n", host.getI18nHelper());
			html = view == null ? null : host.render(view, context);
		}
		catch (RuntimeException e)
		{
			throw e;
		}
		catch (Exception e)
		{
			throw new IllegalStateException("Action " + alias + " failed: " + e, e);
		}
		finally
		{
			ActionContext.setContext(new ActionContext());
		}
	}

	private static String[] strings(Object value)
	{
		if (value instanceof String[])
			return (String[]) value;
		if (value instanceof Collection)
		{
			Collection<?> items = (Collection<?>) value;
			String[] strings = new String[items.size()];
			int i = 0;
			for (Object item : items)
				strings[i++] = String.valueOf(item);
			return strings;
		}
		return new String[] { String.valueOf(value) };
	}

	/** Setter parameter types, in the order they are preferred when a setter is overloaded. */
	private static final Class<?>[] SETTER_TYPES = { String.class, String[].class, Long.class, Boolean.class };

	/** Calls the setter of this parameter, converting the values to its parameter's type; no setter: ignored. */
	private static void bind(Object action, String name, String[] values) throws Exception
	{
		String setter = "set" + Character.toUpperCase(name.charAt(0)) + name.substring(1);
		String first = values.length == 0 ? null : values[0];
		boolean blank = first == null || first.trim().length() == 0;
		for (Class<?> type : SETTER_TYPES)
		{
			Method method;
			try
			{
				method = action.getClass().getMethod(setter, type);
			}
			catch (NoSuchMethodException e)
			{
				continue;
			}
			Object argument;
			if (type == String.class)
				argument = first;
			else if (type == String[].class)
				argument = values;
			else if (type == Long.class)
				argument = blank ? null : Long.valueOf(first.trim());
			else
				argument = Boolean.valueOf(first);
			method.invoke(action, argument);
			return;
		}
	}

	/** A request to http://localhost:8080/jira/secure/ALIAS.jspa with these parameters. */
	public static HttpServletRequest request(String alias, final Map<String, String[]> parameters)
	{
		final String url = "http://localhost:8080/jira/secure/" + alias + ".jspa";
		return (HttpServletRequest) Proxy.newProxyInstance(ActionRun.class.getClassLoader(), new Class<?>[] { HttpServletRequest.class },
				new InvocationHandler()
				{
					public Object invoke(Object proxy, Method method, Object[] args)
					{
						String name = method.getName();
						if (name.equals("getParameter"))
						{
							String[] values = parameters.get(args[0]);
							return values == null || values.length == 0 ? null : values[0];
						}
						if (name.equals("getRequestURL"))
							return new StringBuffer(url);
						if (name.equals("getServerName"))
							return "localhost";
						if (name.equals("getServerPort"))
							return 8080;
						if (name.equals("getContextPath"))
							return "/jira";
						if (name.equals("toString"))
							return "request " + url;
						if (name.equals("hashCode"))
							return System.identityHashCode(proxy);
						if (name.equals("equals"))
							return proxy == args[0];
						return null;
					}
				});
	}
}

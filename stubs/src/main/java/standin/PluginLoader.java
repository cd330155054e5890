// Stand-in for Jira: loads the plug-in from its atlassian-plugin.xml and creates its components and modules.
package standin;

import java.io.InputStream;
import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

import com.atlassian.jira.issue.customfields.CustomFieldSearcher;
import com.atlassian.jira.issue.customfields.CustomFieldType;
import com.atlassian.jira.issue.fields.CustomField;
import com.atlassian.jira.plugin.customfield.CustomFieldSearcherModuleDescriptor;
import com.atlassian.jira.plugin.customfield.CustomFieldTypeModuleDescriptor;
import com.atlassian.jira.util.I18nHelper;

public class PluginLoader
{
	public static final String DESCRIPTOR = "atlassian-plugin.xml";

	private final JiraHost host;
	private String pluginKey;
	private String i18nLocation;
	/** Component elements, by key. */
	private final Map<String, Element> componentElements = new LinkedHashMap<String, Element>();
	/** Created components, by key. */
	private final Map<String, Object> components = new LinkedHashMap<String, Object>();
	/** Public components and the types they are published under. */
	private final Map<Object, List<Class<?>>> published = new LinkedHashMap<Object, List<Class<?>>>();
	private final Set<Class<?>> imports = new HashSet<Class<?>>();
	private final Set<String> creating = new HashSet<String>();
	private Element root;
	private final Map<String, Element> fieldTypeElements = new LinkedHashMap<String, Element>();
	private final Map<String, CustomFieldType<?, ?>> fieldTypes = new LinkedHashMap<String, CustomFieldType<?, ?>>();
	private final Map<String, Element> searcherElements = new LinkedHashMap<String, Element>();
	private final Map<String, CustomFieldSearcher> searchers = new LinkedHashMap<String, CustomFieldSearcher>();
	/** Action elements, by alias. */
	private final Map<String, Element> actionElements = new LinkedHashMap<String, Element>();

	PluginLoader(JiraHost _host)
	{
		host = _host;
	}

	/** Reads the descriptor: the plug-in key and its i18n resource. */
	void read()
	{
		root = parse(DESCRIPTOR);
		pluginKey = root.getAttribute("key");
		for (Element resource : children(root, "resource"))
			if ("i18n".equals(resource.getAttribute("type")))
				i18nLocation = resource.getAttribute("location");
	}

	/** Creates every component, then the field types, searchers and actions' classes. */
	void start()
	{
		for (Element element : children(root, "component"))
			componentElements.put(element.getAttribute("key"), element);
		for (Element element : children(root, "component-import"))
			imports.add(loadClass(element.getAttribute("interface")));
		for (String key : componentElements.keySet())
			component(key);
		for (Element element : children(root, "customfield-type"))
		{
			CustomFieldType<?, ?> type = (CustomFieldType<?, ?>) create(loadClass(element.getAttribute("class")));
			type.init(typeDescriptor(element));
			fieldTypeElements.put(element.getAttribute("key"), element);
			fieldTypes.put(element.getAttribute("key"), type);
		}
		for (Element element : children(root, "customfield-searcher"))
		{
			searcherElements.put(element.getAttribute("key"), element);
			searchers.put(element.getAttribute("key"), newSearcher(element));
		}
		for (Element webwork : children(root, "webwork1"))
			for (Element actions : children(webwork, "actions"))
				for (Element action : children(actions, "action"))
				{
					loadClass(action.getAttribute("name"));
					actionElements.put(action.getAttribute("alias"), action);
				}
	}

	public String getPluginKey()
	{
		return pluginKey;
	}

	/** What was created, e.g. for the example's output. */
	String summary()
	{
		return components.size() + " components, " + fieldTypes.size() + " field types, " + searchers.size() + " searchers, "
				+ actionElements.size() + " actions";
	}

	String getI18nLocation()
	{
		return i18nLocation;
	}

	// ---- modules

	/** The field type of this module key (or complete key), or null. */
	public CustomFieldType<?, ?> fieldType(String key)
	{
		return fieldTypes.get(moduleKey(key));
	}

	/** The searcher of this module key (or complete key), as created at load with its descriptor, or null. */
	public CustomFieldSearcher searcher(String key)
	{
		return searchers.get(moduleKey(key));
	}

	/** A new searcher of this module key, initialised with its descriptor and then this field. */
	public CustomFieldSearcher searcher(String key, CustomField field)
	{
		Element element = searcherElements.get(moduleKey(key));
		if (element == null)
			throw new IllegalArgumentException("No searcher module " + key);
		CustomFieldSearcher searcher = newSearcher(element);
		searcher.init(field);
		return searcher;
	}

	/** The action element of this alias (its class in "name", its views as children). */
	Element actionElement(String alias)
	{
		Element element = actionElements.get(alias);
		if (element == null)
			throw new IllegalArgumentException("No webwork action " + alias);
		return element;
	}

	/** The location of this action's view, or null. */
	String actionView(String alias, String viewName)
	{
		for (Element view : children(actionElement(alias), "view"))
			if (viewName.equals(view.getAttribute("name")))
				return view.getTextContent().trim();
		return null;
	}

	/** The component of this key, created on first use. */
	public Object component(String key)
	{
		Object component = components.get(key);
		if (component != null)
			return component;
		Element element = componentElements.get(key);
		if (element == null)
			throw new IllegalArgumentException("No component " + key);
		if (!creating.add(key))
			throw new IllegalStateException("Circular dependency on component " + key);
		Class<?> type = loadClass(element.getAttribute("class"));
		component = create(type);
		creating.remove(key);
		components.put(key, component);
		if ("true".equals(element.getAttribute("public")))
		{
			List<Class<?>> types = new ArrayList<Class<?>>();
			types.add(type);
			for (Element anInterface : children(element, "interface"))
				types.add(loadClass(anInterface.getTextContent().trim()));
			published.put(component, types);
		}
		return component;
	}

	/** A public component published under this type, or null. */
	public <T> T publishedComponent(Class<T> type)
	{
		for (Map.Entry<Object, List<Class<?>>> entry : published.entrySet())
			for (Class<?> publishedType : entry.getValue())
				if (type.isAssignableFrom(publishedType))
					return type.cast(entry.getKey());
		return null;
	}

	/** The created components of this type (public or not). */
	public <T> List<T> components(Class<T> type)
	{
		List<T> found = new ArrayList<T>();
		for (Object component : components.values())
			if (type.isInstance(component))
				found.add(type.cast(component));
		return found;
	}

	// ---- constructor injection

	/**
	 * Creates this class by its greediest constructor (protected ones too), each argument from the host's
	 * services, else the plug-in's components, else null for a component import the host does not serve.
	 */
	<T> T create(Class<T> type)
	{
		Constructor<?> greediest = null;
		for (Constructor<?> constructor : type.getDeclaredConstructors())
			if (!Modifier.isPrivate(constructor.getModifiers())
					&& (greediest == null || constructor.getParameterTypes().length > greediest.getParameterTypes().length))
				greediest = constructor;
		if (greediest == null || Modifier.isAbstract(type.getModifiers()))
			throw new IllegalStateException("Cannot create " + type.getName() + ": no usable constructor");
		Class<?>[] parameterTypes = greediest.getParameterTypes();
		Object[] arguments = new Object[parameterTypes.length];
		for (int i = 0; i < parameterTypes.length; i++)
			arguments[i] = resolve(type, i, parameterTypes[i]);
		try
		{
			greediest.setAccessible(true);
			return type.cast(greediest.newInstance(arguments));
		}
		catch (InvocationTargetException e)
		{
			throw new IllegalStateException("Cannot create " + type.getName() + ": " + e.getCause(), e.getCause());
		}
		catch (ReflectiveOperationException e)
		{
			throw new IllegalStateException("Cannot create " + type.getName(), e);
		}
	}

	private Object resolve(Class<?> owner, int index, Class<?> parameterType)
	{
		Object service = host.service(parameterType);
		if (service != null)
			return service;
		for (Map.Entry<String, Element> entry : componentElements.entrySet())
			if (parameterType.isAssignableFrom(loadClass(entry.getValue().getAttribute("class"))))
				return component(entry.getKey());
		if (imports.contains(parameterType))
			return null;
		throw new IllegalStateException("Cannot create " + owner.getName() + ": nothing to give its constructor parameter " + (index + 1)
				+ " of type " + parameterType.getName());
	}

	// ---- descriptors

	private CustomFieldTypeModuleDescriptor typeDescriptor(Element element)
	{
		final String completeKey = pluginKey + ":" + element.getAttribute("key");
		return new CustomFieldTypeModuleDescriptor()
		{
			public String getCompleteKey()
			{
				return completeKey;
			}

			public I18nHelper getI18nBean()
			{
				return host.getI18nHelper();
			}
		};
	}

	private CustomFieldSearcher newSearcher(final Element element)
	{
		final CustomFieldSearcher searcher = (CustomFieldSearcher) create(loadClass(element.getAttribute("class")));
		final String completeKey = pluginKey + ":" + element.getAttribute("key");
		searcher.init(new CustomFieldSearcherModuleDescriptor()
		{
			public String getCompleteKey()
			{
				return completeKey;
			}

			public String getSearchHtml(CustomField customField, Map<String, Object> velocityParams)
			{
				return render("search", customField, velocityParams);
			}

			public String getViewHtml(CustomField customField, Map<String, Object> velocityParams)
			{
				return render("view", customField, velocityParams);
			}

			private String render(String name, CustomField customField, Map<String, Object> velocityParams)
			{
				Map<String, Object> context = new HashMap<String, Object>(velocityParams);
				context.put("customField", customField);
				context.put("i18n", host.getI18nHelper());
				context.put("searcher", searcher);
				return host.render(resource(element, name), context);
			}
		});
		return searcher;
	}

	/** The location of a module's velocity resource of this name. */
	String resource(Element module, String name)
	{
		for (Element resource : children(module, "resource"))
			if ("velocity".equals(resource.getAttribute("type")) && name.equals(resource.getAttribute("name")))
				return resource.getAttribute("location");
		throw new IllegalArgumentException("Module " + module.getAttribute("key") + " has no velocity resource " + name);
	}

	/** The location of a field type's velocity resource ("view", "edit") of this module key. */
	String fieldTypeResource(String key, String name)
	{
		return resource(fieldTypeElements.get(moduleKey(key)), name);
	}

	/** The velocity resources of every module, then the action views (for checking that they exist and parse). */
	public List<String> templateLocations()
	{
		List<String> locations = new ArrayList<String>();
		for (String module : Arrays.asList("customfield-type", "customfield-searcher"))
			for (Element element : children(root, module))
				for (Element resource : children(element, "resource"))
					if ("velocity".equals(resource.getAttribute("type")))
						locations.add(resource.getAttribute("location"));
		for (Element action : actionElements.values())
			for (Element view : children(action, "view"))
				locations.add(view.getTextContent().trim());
		return locations;
	}

	// ---- helpers

	private String moduleKey(String key)
	{
		return key.startsWith(pluginKey + ":") ? key.substring(pluginKey.length() + 1) : key;
	}

	private static Element parse(String resource)
	{
		InputStream in = PluginLoader.class.getClassLoader().getResourceAsStream(resource);
		if (in == null)
			throw new IllegalStateException("No " + resource + " on the classpath");
		try
		{
			try
			{
				return DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(in).getDocumentElement();
			}
			finally
			{
				in.close();
			}
		}
		catch (Exception e)
		{
			throw new IllegalStateException("Cannot read " + resource + ": " + e, e);
		}
	}

	private static List<Element> children(Element parent, String name)
	{
		List<Element> found = new ArrayList<Element>();
		NodeList nodes = parent.getChildNodes();
		for (int i = 0; i < nodes.getLength(); i++)
		{
			Node node = nodes.item(i);
			if (node instanceof Element && name.equals(node.getNodeName()))
				found.add((Element) node);
		}
		return found;
	}

	private static Class<?> loadClass(String name)
	{
		try
		{
			return Class.forName(name, false, PluginLoader.class.getClassLoader());
		}
		catch (ClassNotFoundException e)
		{
			throw new IllegalStateException("Class not found: " + name, e);
		}
	}
}

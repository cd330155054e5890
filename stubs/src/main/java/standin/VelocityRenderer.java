// Stand-in for Jira: renders the plug-in's Velocity templates from the classpath (Velocity 1.7).
package standin;

import java.io.StringWriter;
import java.util.Map;

import org.apache.velocity.Template;
import org.apache.velocity.VelocityContext;
import org.apache.velocity.app.VelocityEngine;
import org.apache.velocity.runtime.RuntimeConstants;
import org.apache.velocity.runtime.log.NullLogChute;
import org.apache.velocity.runtime.resource.loader.ClasspathResourceLoader;

public class VelocityRenderer
{
	private final VelocityEngine engine = new VelocityEngine();

	public VelocityRenderer()
	{
		engine.setProperty(RuntimeConstants.RESOURCE_LOADER, "class");
		engine.setProperty("class.resource.loader.class", ClasspathResourceLoader.class.getName());
		engine.setProperty(RuntimeConstants.RUNTIME_LOG_LOGSYSTEM_CLASS, NullLogChute.class.getName());
		engine.setProperty(RuntimeConstants.INPUT_ENCODING, "UTF-8");
		engine.init();
	}

	/** Renders the template at this classpath location with these context entries. */
	public String render(String location, Map<String, ?> context)
	{
		Template template = engine.getTemplate(location.startsWith("/") ? location.substring(1) : location, "UTF-8");
		VelocityContext velocityContext = new VelocityContext();
		for (Map.Entry<String, ?> entry : context.entrySet())
			velocityContext.put(entry.getKey(), entry.getValue());
		StringWriter writer = new StringWriter();
		template.merge(velocityContext, writer);
		return writer.toString();
	}
}

/*
 * Static wrappers over Velocity's singleton engine: initVelocity must run once, with a properties
 * file, before merges render a template into a string.
 */
package goby.codegen.util;

import java.io.StringWriter;
import java.util.Map;

import org.apache.velocity.VelocityContext;
import org.apache.velocity.app.Velocity;

public class VelocityUtil {

	public static void initVelocity(String propertiesFile) throws Exception {
		Velocity.init(propertiesFile);
	}

	/**
	 * Merges the template, read as UTF-8, with the entries of context.
	 */
	public static String mergeTemplateIntoString(String templateLocation, Map<String, Object> context)
			throws Exception {
		StringWriter writer = new StringWriter();
		// Template references resolve to the entries of the wrapped map.
		Velocity.mergeTemplate(templateLocation, "UTF-8", new VelocityContext(context), writer);
		return writer.toString();
	}
}

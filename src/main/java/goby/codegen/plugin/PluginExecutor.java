/*
 * Sorts the configured plugins by order, then runs each one on an entity in that sequence.
 */
package goby.codegen.plugin;

import goby.codegen.objectmodel.Entity;
import goby.codegen.objectmodel.PluginXml;

import java.util.Collections;
import java.util.Comparator;

public class PluginExecutor {

	PluginXml pluginXml;

	public void setPluginXml(PluginXml pluginXml) {
		this.pluginXml = pluginXml;
		// Sorts the list held by PluginXml in place. A null order throws NullPointerException, and
		// equal orders keep their configured sequence.
		Collections.sort(pluginXml.getPluginList(),
				new Comparator<IPlugin>() {
					@Override
					public int compare(IPlugin o1, IPlugin o2) {
						return o1.getOrder().compareTo(o2.getOrder());
					}
				});
	}

	/**
	 * setPluginXml must be called first, or pluginXml is null here.
	 */
	public void doPlugin(Entity entity) throws Exception {
		for (IPlugin plugin : pluginXml.getPluginList()) {
			plugin.doPlugin(entity);
		}
	}

}

/*
 * Holds what a parse of the plugin file yields: the file's location, its description and the
 * plugins in list order.
 */
package goby.codegen.objectmodel;

import goby.codegen.plugin.IPlugin;

import java.util.ArrayList;
import java.util.List;

/**
 * The plugin file: its description and the plugins it lists.
 */
public class PluginXml extends ObjectBase {
	String fileLocation;
	String desc;

	/**
	 * Created once and returned itself by getPluginList, so callers fill this list in place.
	 */
	final List<IPlugin> pluginList = new ArrayList<IPlugin>();

	public String getFileLocation() {
		return fileLocation;
	}

	public void setFileLocation(String fileLocation) {
		this.fileLocation = fileLocation;
	}

	public String getDesc() {
		return desc;
	}

	public void setDesc(String desc) {
		this.desc = desc;
	}

	public List<IPlugin> getPluginList() {
		return pluginList;
	}
}

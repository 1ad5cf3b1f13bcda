/*
 * Holds the description and the sort order shared by all plugins. getOrder supplies the key
 * PluginExecutor sorts on.
 */
package goby.codegen.plugin;

import goby.codegen.objectmodel.ObjectBase;

public abstract class PluginBase extends ObjectBase implements IPlugin {

	String desc;

	Integer order;

	public String getDesc() {
		return desc;
	}

	public void setDesc(String desc) {
		this.desc = desc;
	}

	@Override
	public Integer getOrder() {
		return order;
	}

	public void setOrder(Integer order) {
		this.order = order;
	}

}

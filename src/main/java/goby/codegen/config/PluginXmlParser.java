/*
 * Reads a plugin XML file into a PluginXml. Each plugin element names a class that is loaded by
 * reflection, must extend PluginBase, and receives its desc and optional order attributes. After
 * all elements are read, plugins without an order are given orders above the highest explicit one,
 * in list order.
 */
package goby.codegen.config;

import goby.codegen.objectmodel.PluginXml;
import goby.codegen.plugin.IPlugin;
import goby.codegen.plugin.PluginBase;
import goby.util.Assert;

import java.util.Iterator;

import org.apache.commons.lang.math.RandomUtils;
import org.dom4j.Document;
import org.dom4j.Element;
import org.dom4j.io.SAXReader;

public class PluginXmlParser {

	public static final String PLUGIN_TAG = "plugin";

	public static final String DESC_ATTR = "desc";

	public static final String CLASS_ATTR = "class";

	public static final String ORDER_ATTR = "order";

	public void doParse(String fileLocation, PluginXml pluginXml)
			throws Exception {

		SAXReader reader = new SAXReader();
		Document document = reader.read(fileLocation);
		Element rootEle = document.getRootElement();

		pluginXml.setDesc(rootEle.attributeValue(DESC_ATTR));

		for (Iterator<?> i = rootEle.elementIterator(); i.hasNext();) {
			Element ele = (Element) i.next();
			String name = ele.getName();

			if (PLUGIN_TAG.equals(name)) {
				pluginXml.getPluginList().add(createPlugin(ele));
			} else {
				// ignore
			}
		}
		
		processOrders(pluginXml);

	}

	/**
	 * Assign order for plugins without one<br>
	 * Find maxOrder in plugin list, then give each unordered plugin the running
	 * maxOrder increased by a random step between 1 and 100.
	 * @param pluginXml
	 */
	void processOrders(PluginXml pluginXml){
		// Starting at Integer.MIN_VALUE means that when no plugin has an order, the generated
		// orders begin just above the lowest int.
		int maxOrder = Integer.MIN_VALUE;
		
		for (IPlugin plugin : pluginXml.getPluginList()) {
			
			if (plugin.getOrder() == null){
				continue;
			}
			
			if (maxOrder < plugin.getOrder()){
				maxOrder = plugin.getOrder();
			}
		}
		
		for (IPlugin plugin : pluginXml.getPluginList()) {
			
			if (plugin.getOrder() == null){
				PluginBase pluginBase = (PluginBase)plugin;
				// Each step is 1 to 100, so unordered plugins end up above every explicit order
				// and rise in list order; with explicit orders 5 and 10, two unordered plugins
				// might get 10+37=47 and then 47+2=49.
				maxOrder += RandomUtils.nextInt(100) + 1;
				pluginBase.setOrder(maxOrder);
			}
		}
	}
	
	IPlugin createPlugin(Element ele) throws Exception {

		String className = ele.attributeValue(CLASS_ATTR);
		Assert.notBlank____(className,
				"Invalid xml definition. Plugin class must be defined.");

		Object plugin = Class.forName(className).newInstance();

		Assert.isTrue____(plugin instanceof PluginBase, String.format(
				"Plugin class %s must extend PluginBase class.", className));

		PluginBase pluginBase = (PluginBase) plugin;
		pluginBase.setDesc(ele.attributeValue(DESC_ATTR));

        String order = ele.attributeValue(ORDER_ATTR);
        if (order != null) {
            // A non-numeric order is ignored, leaving the order null so processOrders assigns one.
            try {
                pluginBase.setOrder(Integer.valueOf(order));
            } catch (Exception e) {
                // ignore
            }
        }

		return pluginBase;
	}

}

/*
 * Contract for a step that edits an Entity, with an order value used for sorting.
 */
package goby.codegen.plugin;

import goby.codegen.objectmodel.Entity;

public interface IPlugin {

	Integer getOrder();

	void doPlugin(Entity entity) throws Exception;

}

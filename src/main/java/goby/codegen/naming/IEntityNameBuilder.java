/*
 * Contract for turning an Entity into the name used for it.
 */
package goby.codegen.naming;

import goby.codegen.objectmodel.Entity;

public interface IEntityNameBuilder {

	public String buildName(Entity entity);

}

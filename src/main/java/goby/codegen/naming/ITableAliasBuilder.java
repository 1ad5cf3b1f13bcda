/*
 * Contract for deriving a short table alias from an Entity.
 */
package goby.codegen.naming;

import goby.codegen.objectmodel.Entity;

public interface ITableAliasBuilder {

	public String buildAlias(Entity entity);

}

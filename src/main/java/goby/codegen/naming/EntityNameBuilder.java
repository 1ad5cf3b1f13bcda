/*
 * Derives an entity name by lowercasing the entity's table name and passing the result to
 * StringUtil.toFirstUpperCase.
 */
package goby.codegen.naming;

import goby.codegen.objectmodel.Entity;
import goby.util.StringUtil;

public class EntityNameBuilder implements IEntityNameBuilder {

	public String buildName(Entity entity) {
		return StringUtil.toFirstUpperCase(entity.getTableName().toLowerCase());
	}
}

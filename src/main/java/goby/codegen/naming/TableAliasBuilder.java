/*
 * Builds a table alias from the lowercased table name: its first character, then each character
 * that follows an underscore.
 */
package goby.codegen.naming;

import goby.codegen.objectmodel.Entity;

public class TableAliasBuilder implements ITableAliasBuilder {

	public String buildAlias(Entity entity) {
		String lowerTable = entity.getTableName().toLowerCase();
		StringBuffer sb = new StringBuffer();

		// First
		sb.append(lowerTable.charAt(0));

		// Middle
		int len = lowerTable.length();
		// Stopping at len - 1 keeps charAt(i + 1) in range; for order_line_item the alias is oli,
		// and for a__b the first underscore is skipped, giving ab.
		for (int i = 0; i < len - 1; i++) {
			if (lowerTable.charAt(i) == '_' && lowerTable.charAt(i + 1) != '_') {
				sb.append(lowerTable.charAt(i + 1));
			}
		}

		return sb.toString();
	}

}

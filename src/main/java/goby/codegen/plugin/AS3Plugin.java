/*
 * Assigns each property of an entity an ActionScript 3 type name. For SQLite sources the type
 * comes from substrings of the column's declared type name. For any other source it comes from the
 * JDBC type code through jdbcTypeToAS3TypeMap.
 */
package goby.codegen.plugin;

import goby.codegen.objectmodel.Entity;
import goby.codegen.objectmodel.Property;
import goby.jdbc.DatabaseType;

import java.sql.Types;
import java.util.HashMap;
import java.util.Map;

public class AS3Plugin extends PluginBase {

	@Override
	public void doPlugin(Entity entity) throws Exception {
		for (Property property : entity.getPropertyList()) {
			// The data-source check runs once per property. Its result is the same for every
			// property of the entity.
			if (DatabaseType.Sqlite.equals(entity.getDataSource()
					.getDatabaseType())) {
				String dbTypeName = property.getDbTypeName();
				// Branch order decides overlapping names. "VARCHAR(20)" stops at CHAR and becomes
				// String, and "DATETIME" stops at DATE. contains is case-sensitive, so "varchar"
				// matches nothing and ends as Object.
				if (dbTypeName.contains("CHAR")
						|| dbTypeName.contains("CLOB")
						|| dbTypeName.contains("TEXT")) {
					property.setDataType("String");
				} else if (dbTypeName.contains("DATE")
						|| dbTypeName.contains("TIME")) {
					property.setDataType("Date");
				} else if (dbTypeName.contains("INT")) {
					// BIGINT also contains INT, so it has to be tested inside the INT branch.
					// "BIGINT" gives Number and "INTEGER" gives int.
					if (dbTypeName.contains("BIGINT")) {
						property.setDataType("Number");
					} else {
						property.setDataType("int");
					}
				} else if (dbTypeName.contains("BLOB")) {
					property.setDataType("ByteArray");
				} else if (dbTypeName.contains("REAL")
						|| dbTypeName.contains("FLOA")
						|| dbTypeName.contains("DOUB")) {
					property.setDataType("Number");
				} else {
					// Any declared name that no test above matches, including an empty one,
					// becomes Object.
					property.setDataType("Object");
				}
			} else {
				property.setDataType(buildDataType(property));
			}
		}
	}

	String buildDataType(Property property) {
		// A JDBC code with no entry in the map, such as Types.CLOB, yields null, and that null is
		// stored as the data type.
		return jdbcTypeToAS3TypeMap.get(property.getDbType());
	}

	/**
	 * Keyed by java.sql.Types codes. It is filled once, in the static block below.
	 */
	public static final Map<Integer, String> jdbcTypeToAS3TypeMap = new HashMap<Integer, String>();
	static {
		jdbcTypeToAS3TypeMap.put(Types.CHAR, "String");
		jdbcTypeToAS3TypeMap.put(Types.VARCHAR, "String");
		jdbcTypeToAS3TypeMap.put(Types.LONGVARCHAR, "String");
		jdbcTypeToAS3TypeMap.put(Types.NUMERIC, "Number");
		jdbcTypeToAS3TypeMap.put(Types.DECIMAL, "Number");
		jdbcTypeToAS3TypeMap.put(Types.REAL, "Number");
		jdbcTypeToAS3TypeMap.put(Types.FLOAT, "Number");
		jdbcTypeToAS3TypeMap.put(Types.DOUBLE, "Number");
		jdbcTypeToAS3TypeMap.put(Types.TINYINT, "int");
		jdbcTypeToAS3TypeMap.put(Types.SMALLINT, "int");
		jdbcTypeToAS3TypeMap.put(Types.INTEGER, "int");
		jdbcTypeToAS3TypeMap.put(Types.BIGINT, "Number");
		jdbcTypeToAS3TypeMap.put(Types.BIT, "Boolean");
		jdbcTypeToAS3TypeMap.put(Types.BOOLEAN, "Boolean");
		jdbcTypeToAS3TypeMap.put(Types.DATE, "Date");
		jdbcTypeToAS3TypeMap.put(Types.TIME, "Date");
		jdbcTypeToAS3TypeMap.put(Types.TIMESTAMP, "Date");
		jdbcTypeToAS3TypeMap.put(Types.BINARY, "ByteArray");
		jdbcTypeToAS3TypeMap.put(Types.VARBINARY, "ByteArray");
		jdbcTypeToAS3TypeMap.put(Types.LONGVARBINARY, "ByteArray");
	}

}

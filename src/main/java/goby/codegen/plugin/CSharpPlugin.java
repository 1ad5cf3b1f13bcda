/*
 * Assigns each property a C# type name from its JDBC type code, taking the nullable form for
 * nullable columns. It adds "System.DateTime" to the entity's class references for each date or
 * time property. For an identity single key, it also keeps the part of the key's declared type
 * name before the first space.
 */
package goby.codegen.plugin;

import goby.codegen.objectmodel.Entity;
import goby.codegen.objectmodel.Property;

import java.sql.Types;
import java.util.HashMap;
import java.util.Map;

public class CSharpPlugin extends PluginBase {

	@Override
	public void doPlugin(Entity entity) throws Exception {
		for (Property property : entity.getPropertyList()) {
			property.setDataType(buildDataType(property));
			// The reference is added once for every date/time property, so an entity with two such
			// columns adds it twice.
			if (property.getIsGenericDateTime()) {
				entity.getClassReferenceList().add("System.DateTime");
			}
			// The key lookup sits inside the loop, so it repeats for every property and makes the
			// same change each time. An entity with no properties never reaches it.
			Property key = entity.getSingleKey();
			if (key != null) {
				if (key.getIsIdentity()) {
					// "int identity" becomes "int". A name with no space makes indexOf return -1,
					// and substring(0, -1) then throws StringIndexOutOfBoundsException.
					key.setIdentityDbTypeName(key.getDbTypeName().substring(0,
							key.getDbTypeName().indexOf(' ')));
				}
			}
		}
	}

	String buildDataType(Property property) {
		if (property.getIsNullable()) {
			// Only the nullability flag chooses the map. A code found in neither map returns null.
			return jdbcTypeToCSNullableTypeMap.get(property.getDbType());
		} else {
			return jdbcTypeToCSTypeMap.get(property.getDbType());
		}
	}

	public static final Map<Integer, String> jdbcTypeToCSTypeMap = new HashMap<Integer, String>();
	/**
	 * Holds the same keys as jdbcTypeToCSTypeMap. Value types get the "?" suffix, while string and
	 * byte[] stay unchanged because C# reference types already accept null.
	 */
	public static final Map<Integer, String> jdbcTypeToCSNullableTypeMap;
	static {
		jdbcTypeToCSTypeMap.put(Types.CHAR, "string");
		jdbcTypeToCSTypeMap.put(Types.VARCHAR, "string");
		jdbcTypeToCSTypeMap.put(Types.LONGVARCHAR, "string");
		jdbcTypeToCSTypeMap.put(Types.NCHAR, "string");
		jdbcTypeToCSTypeMap.put(Types.NVARCHAR, "string");
		jdbcTypeToCSTypeMap.put(Types.NCLOB, "string");
		jdbcTypeToCSTypeMap.put(Types.NUMERIC, "decimal");
		jdbcTypeToCSTypeMap.put(Types.DECIMAL, "decimal");
		// REAL maps to decimal here, while FLOAT maps to float.
		jdbcTypeToCSTypeMap.put(Types.REAL, "decimal");
		jdbcTypeToCSTypeMap.put(Types.FLOAT, "float");
		jdbcTypeToCSTypeMap.put(Types.DOUBLE, "double");
		jdbcTypeToCSTypeMap.put(Types.TINYINT, "byte");
		jdbcTypeToCSTypeMap.put(Types.SMALLINT, "short");
		jdbcTypeToCSTypeMap.put(Types.INTEGER, "int");
		jdbcTypeToCSTypeMap.put(Types.BIGINT, "long");
		jdbcTypeToCSTypeMap.put(Types.BIT, "bool");
		jdbcTypeToCSTypeMap.put(Types.BOOLEAN, "bool");
		jdbcTypeToCSTypeMap.put(Types.DATE, "DateTime");
		jdbcTypeToCSTypeMap.put(Types.TIME, "DateTime");
		jdbcTypeToCSTypeMap.put(Types.TIMESTAMP, "DateTime");
		jdbcTypeToCSTypeMap.put(Types.BINARY, "byte[]");
		jdbcTypeToCSTypeMap.put(Types.VARBINARY, "byte[]");
		jdbcTypeToCSTypeMap.put(Types.LONGVARBINARY, "byte[]");

		jdbcTypeToCSNullableTypeMap = new HashMap<Integer, String>();
		jdbcTypeToCSNullableTypeMap.put(Types.CHAR, "string");
		jdbcTypeToCSNullableTypeMap.put(Types.VARCHAR, "string");
		jdbcTypeToCSNullableTypeMap.put(Types.LONGVARCHAR, "string");
		jdbcTypeToCSNullableTypeMap.put(Types.NCHAR, "string");
		jdbcTypeToCSNullableTypeMap.put(Types.NVARCHAR, "string");
		jdbcTypeToCSNullableTypeMap.put(Types.NCLOB, "string");
		jdbcTypeToCSNullableTypeMap.put(Types.NUMERIC, "decimal?");
		jdbcTypeToCSNullableTypeMap.put(Types.DECIMAL, "decimal?");
		jdbcTypeToCSNullableTypeMap.put(Types.REAL, "decimal?");
		jdbcTypeToCSNullableTypeMap.put(Types.FLOAT, "float?");
		jdbcTypeToCSNullableTypeMap.put(Types.DOUBLE, "double?");
		jdbcTypeToCSNullableTypeMap.put(Types.TINYINT, "byte?");
		jdbcTypeToCSNullableTypeMap.put(Types.SMALLINT, "short?");
		jdbcTypeToCSNullableTypeMap.put(Types.INTEGER, "int?");
		jdbcTypeToCSNullableTypeMap.put(Types.BIGINT, "long?");
		jdbcTypeToCSNullableTypeMap.put(Types.BIT, "bool?");
		jdbcTypeToCSNullableTypeMap.put(Types.BOOLEAN, "bool?");
		jdbcTypeToCSNullableTypeMap.put(Types.DATE, "DateTime?");
		jdbcTypeToCSNullableTypeMap.put(Types.TIME, "DateTime?");
		jdbcTypeToCSNullableTypeMap.put(Types.TIMESTAMP, "DateTime?");
		jdbcTypeToCSNullableTypeMap.put(Types.BINARY, "byte[]");
		jdbcTypeToCSNullableTypeMap.put(Types.VARBINARY, "byte[]");
		jdbcTypeToCSNullableTypeMap.put(Types.LONGVARBINARY, "byte[]");
	}

}

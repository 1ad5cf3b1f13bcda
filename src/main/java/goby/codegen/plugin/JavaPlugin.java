/*
 * Assigns each property a Java type name from its JDBC type code. It adds "java.util.Date" to the
 * entity's class references for each date/time property, so the bare name "Date" in the maps
 * resolves.
 */
package goby.codegen.plugin;

import goby.codegen.objectmodel.Entity;
import goby.codegen.objectmodel.Property;

import java.sql.Types;
import java.util.HashMap;
import java.util.Map;

public class JavaPlugin extends PluginBase {

	@Override
	public void doPlugin(Entity entity) throws Exception {
		for (Property property : entity.getPropertyList()) {
			// The type is set before the date check. The check reads the property's own flag, not
			// the result of this lookup.
			property.setDataType(buildDataType(property));
			if (property.getIsGenericDateTime()) {
				entity.getClassReferenceList().add("java.util.Date");
			}
		}
	}

	String buildDataType(Property property) {
		// Keys use the wrapper map even when their column is NOT NULL. An INTEGER key therefore
		// becomes Integer, not int.
		if (property.getIsKey() || property.getIsNullable()) {
			return jdbcTypeToJavaNullableMap.get(property.getDbType());
		} else {
			return jdbcTypeToJavaTypeMap.get(property.getDbType());
		}
	}

	/**
	 * Primitive types for non-null, non-key columns. Codes absent here, such as Types.CLOB, map to
	 * null.
	 */
	public static final Map<Integer, String> jdbcTypeToJavaTypeMap = new HashMap<Integer, String>();
	/**
	 * This map matches the one above except that numbers and booleans take their wrapper types,
	 * which hold null, and TINYINT and SMALLINT widen to Integer.
	 */
	public static final Map<Integer, String> jdbcTypeToJavaNullableMap;
	static {
		jdbcTypeToJavaTypeMap.put(Types.CHAR, "String");
		jdbcTypeToJavaTypeMap.put(Types.VARCHAR, "String");
		jdbcTypeToJavaTypeMap.put(Types.LONGVARCHAR, "String");
		// Fully qualified, so no import is added for BigDecimal.
		jdbcTypeToJavaTypeMap.put(Types.NUMERIC, "java.math.BigDecimal");
		jdbcTypeToJavaTypeMap.put(Types.DECIMAL, "java.math.BigDecimal");
		// REAL gives float while FLOAT gives double, and the same split holds in the wrapper map.
		jdbcTypeToJavaTypeMap.put(Types.REAL, "float");
		jdbcTypeToJavaTypeMap.put(Types.FLOAT, "double");
		jdbcTypeToJavaTypeMap.put(Types.DOUBLE, "double");
		jdbcTypeToJavaTypeMap.put(Types.TINYINT, "byte");
		jdbcTypeToJavaTypeMap.put(Types.SMALLINT, "short");
		jdbcTypeToJavaTypeMap.put(Types.INTEGER, "int");
		jdbcTypeToJavaTypeMap.put(Types.BIGINT, "long");
		jdbcTypeToJavaTypeMap.put(Types.BIT, "boolean");
		jdbcTypeToJavaTypeMap.put(Types.BOOLEAN, "boolean");
		jdbcTypeToJavaTypeMap.put(Types.DATE, "Date");
		jdbcTypeToJavaTypeMap.put(Types.TIME, "Date");
		jdbcTypeToJavaTypeMap.put(Types.TIMESTAMP, "Date");
		jdbcTypeToJavaTypeMap.put(Types.BINARY, "byte[]");
		jdbcTypeToJavaTypeMap.put(Types.VARBINARY, "byte[]");
		jdbcTypeToJavaTypeMap.put(Types.LONGVARBINARY, "byte[]");

		jdbcTypeToJavaNullableMap = new HashMap<Integer, String>();
		jdbcTypeToJavaNullableMap.put(Types.CHAR, "String");
		jdbcTypeToJavaNullableMap.put(Types.VARCHAR, "String");
		jdbcTypeToJavaNullableMap.put(Types.LONGVARCHAR, "String");
		jdbcTypeToJavaNullableMap.put(Types.NUMERIC, "java.math.BigDecimal");
		jdbcTypeToJavaNullableMap.put(Types.DECIMAL, "java.math.BigDecimal");
		jdbcTypeToJavaNullableMap.put(Types.REAL, "Float");
		jdbcTypeToJavaNullableMap.put(Types.FLOAT, "Double");
		jdbcTypeToJavaNullableMap.put(Types.DOUBLE, "Double");
		jdbcTypeToJavaNullableMap.put(Types.TINYINT, "Integer");
		jdbcTypeToJavaNullableMap.put(Types.SMALLINT, "Integer");
		jdbcTypeToJavaNullableMap.put(Types.INTEGER, "Integer");
		jdbcTypeToJavaNullableMap.put(Types.BIGINT, "Long");
		jdbcTypeToJavaNullableMap.put(Types.BIT, "Boolean");
		jdbcTypeToJavaNullableMap.put(Types.BOOLEAN, "Boolean");
		jdbcTypeToJavaNullableMap.put(Types.DATE, "Date");
		jdbcTypeToJavaNullableMap.put(Types.TIME, "Date");
		jdbcTypeToJavaNullableMap.put(Types.TIMESTAMP, "Date");
		jdbcTypeToJavaNullableMap.put(Types.BINARY, "byte[]");
		jdbcTypeToJavaNullableMap.put(Types.VARBINARY, "byte[]");
		jdbcTypeToJavaNullableMap.put(Types.LONGVARBINARY, "byte[]");
	}

}

/*
 * Describes one table column inside an Entity: its naming variants, JDBC type code and type name,
 * size, position, nullability, and key, identity, foreign-key and last-in-list flags. Type
 * predicates classify dbType either by membership in a GenericTypes set or by comparison with a
 * single java.sql.Types constant. Equality and hashCode both use only name, so same-named
 * properties collide in sets and maps. Per-language extension maps are reached through exts under
 * InternalExtKeys constants.
 */
package goby.codegen.objectmodel;

import goby.util.ExtMap;

import java.sql.Types;

public class Property extends ObjectBase implements InternalExtKeys {
	String name;
	String lcName;
	Boolean isNullable;
	/**
	 * JDBC type code from java.sql.Types, read by every getIs type predicate below; it stays null
	 * until setDbType is called.
	 */
	Integer dbType;
	String dbTypeName;
	String identityDbTypeName;
	String dataType;
	String columnName;
	String columnLcName;
	String columnUcName;
	Integer ordinalPosition;
	Integer size;
	Boolean isIdentity = false; // Indicates that this column is of auto
	// increment type.

	Boolean isKey = false;
	/**
	 * These last-position flags default to false and change only through their setters; nothing
	 * here derives them from the entity's lists.
	 */
	Boolean isLast = false;
	Boolean isLastKey = false;
	Boolean isLastNonKey = false;

	Boolean isFk = false;

	String converter;
	String label;

	/**
	 * Back-reference to the owning Entity; ObjectBase.toString skips getters returning Entity, so
	 * printing a property does not print its entity.
	 */
	Entity entity;

	// Extended fields
	final ExtMap exts = new ExtMap();

	/**
	 * Name-only equality that matches hashCode; a null name throws NullPointerException here and
	 * in hashCode.
	 */
	@Override
	public boolean equals(Object obj) {
		if (obj != null && obj instanceof Property) {
			// Equals with other Property
			Property other = (Property) obj;
			return this.name.equals(other.name);
		} else {
			return false;
		}
	}

	@Override
	public int hashCode() {
		return this.name.hashCode();
	}

	public ExtMap getAs() {
		return getExts().getExtMap(INNER_AS_EXTENSION_KEY);
	}

	public ExtMap getJava() {
		return getExts().getExtMap(INNER_JAVA_EXTENSION_KEY);
	}

	public ExtMap getCs() {
		return getExts().getExtMap(INNER_CS_EXTENSION_KEY);
	}

	/**
	 * A set lookup, so a null dbType simply gives false, while BIT or BOOLEAN gives true.
	 */
	public Boolean getIsBoolean() {
		return GenericTypes.jdbcBooleanTypeSet.contains(this.getDbType());
	}

	public Boolean getIsGenericDateTime() {
		return GenericTypes.jdbcDateTimeTypeSet.contains(this.getDbType());
	}

	/**
	 * Unlike the set lookups, this compares an int constant with the Integer dbType, which unboxes
	 * it. A null dbType therefore throws NullPointerException, and the same holds for every
	 * single-type check below.
	 */
	public Boolean getIsDate() {
		return Types.DATE == this.getDbType();
	}

	public Boolean getIsTime() {
		return Types.TIME == this.getDbType();
	}

	public Boolean getIsTimestamp() {
		return Types.TIMESTAMP == this.getDbType();
	}

	// Generic numeric property.
	public Boolean getIsGenericNumeric() {
		// True for all nine numeric codes in GenericTypes, including REAL, FLOAT, NUMERIC and
		// DECIMAL, not only the integer types.
		return GenericTypes.jdbcNumericTypeSet.contains(this.getDbType());
	}

	/**
	 * Matches only Types.DOUBLE; FLOAT and REAL columns give false here, though
	 * getIsGenericNumeric accepts them.
	 */
	public Boolean getIsDouble() {
		return Types.DOUBLE == this.getDbType();
	}

	/**
	 * Covers CHAR, VARCHAR and LONGVARCHAR only; CLOB is reported separately by getIsClob.
	 */
	public Boolean getIsString() {
		return GenericTypes.jdbcStringTypeSet.contains(this.getDbType());
	}

	/**
	 * Covers BINARY, VARBINARY and LONGVARBINARY; BLOB has its own check in getIsBlob.
	 */
	public Boolean getIsBinary() {
		return GenericTypes.jdbcBinaryTypeSet.contains(this.getDbType());
	}

	public Boolean getIsArray() {
		return Types.ARRAY == this.getDbType();
	}

	public Boolean getIsJavaObject() {
		return Types.JAVA_OBJECT == this.getDbType();
	}

	public Boolean getIsClob() {
		return Types.CLOB == this.getDbType();
	}

	public Boolean getIsBlob() {
		return Types.BLOB == this.getDbType();
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getLcName() {
		return lcName;
	}

	public void setLcName(String lcName) {
		this.lcName = lcName;
	}

	public Boolean getIsNullable() {
		return isNullable;
	}

	public void setIsNullable(Boolean isNullable) {
		this.isNullable = isNullable;
	}

	public Integer getDbType() {
		return dbType;
	}

	public void setDbType(Integer dbType) {
		this.dbType = dbType;
	}

	public String getDbTypeName() {
		return dbTypeName;
	}

	public void setDbTypeName(String dbTypeName) {
		this.dbTypeName = dbTypeName;
	}

	public String getIdentityDbTypeName() {
		return identityDbTypeName;
	}

	public void setIdentityDbTypeName(String identityDbTypeName) {
		this.identityDbTypeName = identityDbTypeName;
	}

	public String getDataType() {
		return dataType;
	}

	public void setDataType(String dataType) {
		this.dataType = dataType;
	}

	public String getColumnName() {
		return columnName;
	}

	public void setColumnName(String columnName) {
		this.columnName = columnName;
	}

	public String getColumnLcName() {
		return columnLcName;
	}

	public void setColumnLcName(String columnLcName) {
		this.columnLcName = columnLcName;
	}

	public String getColumnUcName() {
		return columnUcName;
	}

	public void setColumnUcName(String columnUcName) {
		this.columnUcName = columnUcName;
	}

	public Integer getOrdinalPosition() {
		return ordinalPosition;
	}

	public void setOrdinalPosition(Integer ordinalPosition) {
		this.ordinalPosition = ordinalPosition;
	}

	public Integer getSize() {
		return size;
	}

	public void setSize(Integer size) {
		this.size = size;
	}

	public Boolean getIsIdentity() {
		return isIdentity;
	}

	public void setIsIdentity(Boolean isIdentity) {
		this.isIdentity = isIdentity;
	}

	public Boolean getIsKey() {
		return isKey;
	}

	public void setIsKey(Boolean isKey) {
		this.isKey = isKey;
	}

	public Boolean getIsLast() {
		return isLast;
	}

	public void setIsLast(Boolean isLast) {
		this.isLast = isLast;
	}

	public Boolean getIsLastKey() {
		return isLastKey;
	}

	public void setIsLastKey(Boolean isLastKey) {
		this.isLastKey = isLastKey;
	}

	public Boolean getIsLastNonKey() {
		return isLastNonKey;
	}

	public void setIsLastNonKey(Boolean isLastNonKey) {
		this.isLastNonKey = isLastNonKey;
	}

	public Boolean getIsFk() {
		return isFk;
	}

	public void setIsFk(Boolean isFk) {
		this.isFk = isFk;
	}

	public String getConverter() {
		return converter;
	}

	public void setConverter(String converter) {
		this.converter = converter;
	}

	public String getLabel() {
		return label;
	}

	public void setLabel(String label) {
		this.label = label;
	}

	public Entity getEntity() {
		return entity;
	}

	public void setEntity(Entity entity) {
		this.entity = entity;
	}

	public ExtMap getExts() {
		return exts;
	}
}

/*
 * Holds the code-generation model of one database table: naming variants for the entity and the
 * table, its schema, catalog and type, its columns as Property lists, its imported and exported
 * foreign keys, and SQL strings stored by setters. The collections are final and created empty,
 * and their getters return them live, so callers fill them in place. getHasKey, getIsCompositeKey
 * and getSingleKey read keyList on every call. getJava and getCs fetch extension maps from exts
 * under InternalExtKeys constants.
 */
package goby.codegen.objectmodel;

import goby.jdbc.DataSource;
import goby.util.ExtMap;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

public class Entity extends ObjectBase implements InternalExtKeys {
	String name;
	String lcName;
	String ucName;
	String tableName;
	String tableLcName;
	String tableUcName;
	String tableAlias;
	String tableScheme;
	String schemeTableName;
	String tableCat;
	String tableType;
	DataSource dataSource;
	/**
	 * Boxed flag defaulting to false; setIsAutoIncrement accepts null, which the getter then
	 * returns unchanged.
	 */
	Boolean isAutoIncrement = false;

	final List<Property> propertyList = new ArrayList<Property>();
	final List<Property> keyList = new ArrayList<Property>();
	final List<Property> nonKeyList = new ArrayList<Property>();
	/**
	 * A TreeSet, so each referenced class name is kept once and iteration follows sorted order.
	 */
	final Set<String> classReferenceList = new TreeSet<String>();

	final List<FK> impFkList = new ArrayList<FK>();
	final List<FK> expFkList = new ArrayList<FK>();

	// Extended fields
	final ExtMap exts = new ExtMap();

	// Computed fields
	String insertSql;
	String deleteSql;
	String updateSql;
	String getSql;
	String getListSql;

	/**
	 * Entities are equal exactly when their names are equal; table name, columns and keys are
	 * ignored, and a null name on this side throws NullPointerException.
	 */
	@Override
	public boolean equals(Object obj) {
		if (obj != null && obj instanceof Entity) {
			// Equals with other Entity
			Entity other = (Entity) obj;
			return this.name.equals(other.name);
		} else {
			return false;
		}
	}

	/**
	 * Looks up the extension map stored in exts under INNER_JAVA_EXTENSION_KEY; getCs below does
	 * the same with INNER_CS_EXTENSION_KEY.
	 */
	public ExtMap getJava() {
		return getExts().getExtMap(INNER_JAVA_EXTENSION_KEY);
	}

	public ExtMap getCs() {
		return getExts().getExtMap(INNER_CS_EXTENSION_KEY);
	}

	public Boolean getHasKey() {
		return getKeyList().size() >= 1;
	}

	/**
	 * Composite means two or more key columns: a key list of order_id and line_no gives true,
	 * while a single id gives false.
	 */
	public Boolean getIsCompositeKey() {
		return getKeyList().size() >= 2;
	}

	/**
	 * Returns the key only when there is exactly one; with no key or a composite key it returns
	 * null, so callers must check first.
	 */
	public Property getSingleKey() {
		if (getKeyList().size() == 1) {
			return getKeyList().get(0);
		} else {
			return null;
		}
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

	public String getUcName() {
		return ucName;
	}

	public void setUcName(String ucName) {
		this.ucName = ucName;
	}

	public String getTableLcName() {
		return tableLcName;
	}

	public void setTableLcName(String tableLcName) {
		this.tableLcName = tableLcName;
	}

	public String getTableUcName() {
		return tableUcName;
	}

	public void setTableUcName(String tableUcName) {
		this.tableUcName = tableUcName;
	}

	public String getTableAlias() {
		return tableAlias;
	}

	public void setTableAlias(String tableAlias) {
		this.tableAlias = tableAlias;
	}

	public String getTableScheme() {
		return tableScheme;
	}

	public void setTableScheme(String tableScheme) {
		this.tableScheme = tableScheme;
	}

	public String getSchemeTableName() {
		return schemeTableName;
	}

	public void setSchemeTableName(String schemeTableName) {
		this.schemeTableName = schemeTableName;
	}

	public String getTableCat() {
		return tableCat;
	}

	public void setTableCat(String tableCat) {
		this.tableCat = tableCat;
	}

	public String getTableType() {
		return tableType;
	}

	public void setTableType(String tableType) {
		this.tableType = tableType;
	}

	public DataSource getDataSource() {
		return dataSource;
	}

	public void setDataSource(DataSource dataSource) {
		this.dataSource = dataSource;
	}

	public Boolean getIsAutoIncrement() {
		return isAutoIncrement;
	}

	public void setIsAutoIncrement(Boolean isAutoIncrement) {
		this.isAutoIncrement = isAutoIncrement;
	}

	public String getInsertSql() {
		return insertSql;
	}

	public void setInsertSql(String insertSql) {
		this.insertSql = insertSql;
	}

	public String getDeleteSql() {
		return deleteSql;
	}

	public void setDeleteSql(String deleteSql) {
		this.deleteSql = deleteSql;
	}

	public String getUpdateSql() {
		return updateSql;
	}

	public void setUpdateSql(String updateSql) {
		this.updateSql = updateSql;
	}

	public String getGetSql() {
		return getSql;
	}

	public void setGetSql(String getSql) {
		this.getSql = getSql;
	}

	public String getGetListSql() {
		return getListSql;
	}

	public void setGetListSql(String getListSql) {
		this.getListSql = getListSql;
	}

	/**
	 * Returns the live list. Nothing here keeps propertyList, keyList and nonKeyList in step, so
	 * whoever adds a property must also place it in the key or non-key list.
	 */
	public List<Property> getPropertyList() {
		return propertyList;
	}

	public List<Property> getKeyList() {
		return keyList;
	}

	public List<Property> getNonKeyList() {
		return nonKeyList;
	}

	public Set<String> getClassReferenceList() {
		return classReferenceList;
	}

	public List<FK> getImpFkList() {
		return impFkList;
	}

	public List<FK> getExpFkList() {
		return expFkList;
	}

	public ExtMap getExts() {
		return exts;
	}

	/**
	 * EntityNameBuilder and TableAliasBuilder both call toLowerCase on this value, so it must be
	 * set before either of them runs.
	 */
	public String getTableName() {
		return tableName;
	}

	public void setTableName(String tableName) {
		this.tableName = tableName;
	}
}

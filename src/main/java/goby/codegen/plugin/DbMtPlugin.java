/*
 * Reads the JDBC metadata of one table on the calling thread's connection and writes it into the
 * given entity. The steps run in order: the table row and the names built from it, then one
 * Property per column, then the primary key that splits the properties into key and non-key lists,
 * then imported and exported foreign keys. The entity must arrive with its table name set. Each
 * builder is called only after the fields above it are set, so the order of steps matters.
 */
package goby.codegen.plugin;

import goby.codegen.naming.EntityNameBuilder;
import goby.codegen.naming.IEntityNameBuilder;
import goby.codegen.naming.IPropertyLabelBuilder;
import goby.codegen.naming.IPropertyNameBuilder;
import goby.codegen.naming.ITableAliasBuilder;
import goby.codegen.naming.PropertyLabelBuilder;
import goby.codegen.naming.PropertyNameBuilder;
import goby.codegen.naming.TableAliasBuilder;
import goby.codegen.objectmodel.Entity;
import goby.codegen.objectmodel.FK;
import goby.codegen.objectmodel.JoinColumn;
import goby.codegen.objectmodel.Property;
import goby.jdbc.IConnectionFactory;
import goby.util.Assert;
import goby.util.StringUtil;

import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Fills the entity from the table's metadata: the table, its columns, keys and foreign keys. It
 * runs before every configured plugin.
 */
public class DbMtPlugin extends PluginBase {

	IConnectionFactory connectionFactory;

	IEntityNameBuilder entityNameBuilder = new EntityNameBuilder();
	IPropertyNameBuilder propertyNameBuilder = new PropertyNameBuilder();
	IPropertyLabelBuilder propertyLabelBuilder = new PropertyLabelBuilder();
	ITableAliasBuilder tableAliasBuilder = new TableAliasBuilder();

	public void setConnectionFactory(IConnectionFactory connectionFactory) {
		this.connectionFactory = connectionFactory;
	}

	@Override
	public void doPlugin(Entity entity) throws Exception {
		// The factory's per-thread connection serves every metadata query here; this method does
		// not close it.
		Connection conn = connectionFactory.getThreadConnection();
		DatabaseMetaData md = conn.getMetaData();

		// the table of the connection's own schema; the name is a pattern, so keep only its own row
		ResultSet rs = md.getTables(null, conn.getSchema(), entity.getTableName(), null);
		boolean exists = false;
		// Stops at the first row whose name matches case-insensitively, so any later row for the
		// same name is ignored.
		while (!exists && rs.next()) {
			if (entity.getTableName().equalsIgnoreCase(rs.getString("TABLE_NAME"))) {
				exists = true;
				entity.setTableCat(rs.getString("TABLE_CAT"));
				entity.setTableScheme(rs.getString("TABLE_SCHEM"));
				entity.setTableType(rs.getString("TABLE_TYPE"));
			}
		}
		rs.close();
		// The message carries the table name as given, e.g. table NOPE gives "Table NOPE does not
		// exist.", and no column is read for that table.
		Assert.isTrue____(exists, String.format("Table %s does not exist.", entity.getTableName()));

		// When StringUtil.isEmpty reports the schema empty, the bare name is used; schema PUBLIC
		// and table DEPT give PUBLIC.DEPT.
		entity.setSchemeTableName(StringUtil.isEmpty(entity.getTableScheme()) ? entity.getTableName()
				: entity.getTableScheme() + "." + entity.getTableName());
		// The entity name is built first because the upper-case and first-lower-case forms below
		// derive from it, e.g. Dept gives ucName DEPT.
		entity.setName(entityNameBuilder.buildName(entity));
		entity.setLcName(StringUtil.toFirstLowerCase(entity.getName()));
		entity.setUcName(entity.getName().toUpperCase());
		entity.setTableLcName(entity.getTableName().toLowerCase());
		entity.setTableUcName(entity.getTableName().toUpperCase());
		entity.setTableAlias(tableAliasBuilder.buildAlias(entity));

		// Later queries use the catalog and schema the driver reported, not the connection's
		// schema, so they reach the exact table found above.
		String cat = entity.getTableCat();
		String scheme = entity.getTableScheme();
		String table = entity.getTableName();

		// columns come in ordinal order
		rs = md.getColumns(cat, scheme, table, null);
		while (rs.next()) {
			// getColumns treats the table name as a LIKE pattern, so EMP_SKILL also matches
			// EMPXSKILL because _ stands for any one character; rows of such other tables are
			// skipped.
			if (!table.equalsIgnoreCase(rs.getString("TABLE_NAME"))) {
				continue;
			}
			Property property = new Property();
			property.setEntity(entity);
			property.setColumnName(rs.getString("COLUMN_NAME"));
			property.setColumnLcName(property.getColumnName().toLowerCase());
			property.setColumnUcName(property.getColumnName().toUpperCase());
			property.setDbType(rs.getInt("DATA_TYPE"));
			property.setDbTypeName(rs.getString("TYPE_NAME"));
			property.setSize(rs.getInt("COLUMN_SIZE"));
			property.setOrdinalPosition(rs.getInt("ORDINAL_POSITION"));
			// Only columnNullable counts as nullable; columnNullableUnknown is treated as not
			// nullable.
			property.setIsNullable(rs.getInt("NULLABLE") == DatabaseMetaData.columnNullable);
			// IS_AUTOINCREMENT is "YES", "NO" or empty in JDBC; only YES marks the column as
			// identity.
			property.setIsIdentity("YES".equalsIgnoreCase(rs.getString("IS_AUTOINCREMENT")));
			// The name builder gets the property after its column fields are set, and the label is
			// built after the name.
			property.setName(propertyNameBuilder.buildName(property));
			property.setLcName(StringUtil.toFirstLowerCase(property.getName()));
			property.setLabel(propertyLabelBuilder.buildLabel(property));
			entity.getPropertyList().add(property);
		}
		rs.close();

		// Key column names as the driver reports them; the match below is exact and
		// case-sensitive.
		List<String> keyColumns = new ArrayList<String>();
		rs = md.getPrimaryKeys(cat, scheme, table);
		while (rs.next()) {
			keyColumns.add(rs.getString("COLUMN_NAME"));
		}
		rs.close();

		// Walks the properties in column order, so both lists keep ordinal order; the entity is
		// flagged auto-increment when any key column is an identity.
		for (Property property : entity.getPropertyList()) {
			if (keyColumns.contains(property.getColumnName())) {
				property.setIsKey(true);
				entity.getKeyList().add(property);
				if (property.getIsIdentity()) {
					entity.setIsAutoIncrement(true);
				}
			} else {
				entity.getNonKeyList().add(property);
			}
		}
		// lastOf hands back a spare Property for an empty list, e.g. a table without a primary
		// key, so the flag lands on an object nothing holds instead of failing.
		lastOf(entity.getPropertyList()).setIsLast(true);
		lastOf(entity.getKeyList()).setIsLastKey(true);
		lastOf(entity.getNonKeyList()).setIsLastNonKey(true);

		// Imported keys are this table's references to other tables; every column named as their
		// join column is flagged as a foreign key column.
		rs = md.getImportedKeys(cat, scheme, table);
		loadFks(rs, entity.getImpFkList());
		rs.close();
		for (FK fk : entity.getImpFkList()) {
			for (JoinColumn joinColumn : fk.getJoinColumnList()) {
				for (Property property : entity.getPropertyList()) {
					if (property.getColumnName().equals(joinColumn.getName())) {
						property.setIsFk(true);
					}
				}
			}
		}

		// Exported keys are other tables' references to this one; no column here is flagged for
		// them.
		rs = md.getExportedKeys(cat, scheme, table);
		loadFks(rs, entity.getExpFkList());
		rs.close();
	}

	/**
	 * Returns the last property, or a spare one when the list is empty.
	 */
	Property lastOf(List<Property> list) {
		return list.isEmpty() ? new Property() : list.get(list.size() - 1);
	}

	/**
	 * One FK per referencing table, referenced table and FK_NAME (some drivers name every FK ""),
	 * its join columns in KEY_SEQ order.
	 */
	void loadFks(ResultSet rs, List<FK> fkList) throws Exception {
		// LinkedHashMap keeps FKs in the order of their first row, so fkList follows the driver's
		// row order.
		Map<String, FK> fks = new LinkedHashMap<String, FK>();
		while (rs.next()) {
			String fkName = rs.getString("FK_NAME");
			// With an empty FK_NAME, references from ASSIGN to T and to PROJ give keys ASSIGN>T>
			// and ASSIGN>PROJ>, so they stay two FKs.
			String fkKey = rs.getString("FKTABLE_NAME") + ">" + rs.getString("PKTABLE_NAME") + ">" + fkName;
			FK fk = fks.get(fkKey);
			if (fk == null) {
				fk = new FK();
				fk.setFk_name(fkName);
				// Only the table name and the built entity name are set on the referencing and
				// referenced entities; no metadata is read for them.
				nameEntity(fk.getImportedEntity(), rs.getString("FKTABLE_NAME"));
				nameEntity(fk.getExportedEntity(), rs.getString("PKTABLE_NAME"));
				fks.put(fkKey, fk);
			}
			JoinColumn joinColumn = new JoinColumn();
			joinColumn.setName(rs.getString("FKCOLUMN_NAME"));
			joinColumn.setReferencedColumnName(rs.getString("PKCOLUMN_NAME"));
			joinColumn.setKey_seq(rs.getShort("KEY_SEQ"));
			joinColumn.setUpdate_rule(rs.getShort("UPDATE_RULE"));
			joinColumn.setDelete_rule(rs.getShort("DELETE_RULE"));
			fk.getJoinColumnList().add(joinColumn);
		}

		for (FK fk : fks.values()) {
			List<JoinColumn> joinColumns = fk.getJoinColumnList();
			Collections.sort(joinColumns, new Comparator<JoinColumn>() {
				@Override
				public int compare(JoinColumn o1, JoinColumn o2) {
					// KEY_SEQ values are column positions 1, 2 and so on, so the difference sorts
					// a composite key's columns ascending.
					return o1.getKey_seq() - o2.getKey_seq();
				}
			});
			// An FK is created only for a row that also adds a join column, so the list is never
			// empty here.
			joinColumns.get(joinColumns.size() - 1).setIsLast(true);
			fkList.add(fk);
		}
	}

	void nameEntity(Entity entity, String tableName) {
		entity.setTableName(tableName);
		entity.setName(entityNameBuilder.buildName(entity));
	}
}

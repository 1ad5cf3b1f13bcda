/*
 * Builds five SQL statement texts for an entity and stores them on it: insert, delete, update,
 * get-by-key and get-all. Every value placeholder is parameterMask followed by the lower-case
 * column name. Select and insert column lists wrap after fieldNumOnLine columns.
 */
package goby.codegen.plugin;

import goby.codegen.objectmodel.Entity;
import goby.codegen.objectmodel.Property;
import goby.util.TextBuilder;

import java.util.List;

public class SqlPlugin extends PluginBase {

	String parameterMask = "@";

	/**
	 * A new indented line starts at every index that is a multiple of this count.
	 */
	int fieldNumOnLine = 5;

	@Override
	public void doPlugin(Entity entity) throws Exception {
		entity.setInsertSql(insertSql(entity));
		entity.setDeleteSql(deleteSql(entity));
		entity.setUpdateSql(updateSql(entity));

		entity.setGetSql(getSql(entity));
		entity.setGetListSql(getListSql(entity));
	}

	public void setParameterMask(String parameterMask) {
		this.parameterMask = parameterMask;
	}

	public String insertSql(Entity entity) {

		TextBuilder sb = new TextBuilder();

		sb.append("INSERT INTO ").append(entity.getTableName());
		sb.breakLine();
		sb.append________().append("(");

		// When the key auto-increments, key columns are left out of both the column list and the
		// value list.
		List<Property> props = entity.getIsAutoIncrement() ? entity
				.getNonKeyList() : entity.getPropertyList();
		int len = props.size();

		for (int i = 0; i < len; i++) {

			// With 7 columns, indices 0 and 5 start lines, giving 5 columns and then 2.
			if (i % fieldNumOnLine == 0) {
				sb.breakLine();
				sb.append____________();
			}

			Property property = props.get(i);

			// The comma goes before each column except the first, so no comma trails.
			if (i == 0) {
				sb.append(property.getColumnLcName());
			} else {
				sb.append(",").append(property.getColumnLcName());
			}

		}

		sb.breakLine();
		sb.append________().append(") VALUES");
		sb.breakLine();
		sb.append________().append("(");

		// Walks the same list in the same order as the column loop, so each placeholder lines up
		// with its column.
		for (int i = 0; i < len; i++) {

			if (i % fieldNumOnLine == 0) {
				sb.breakLine();
				sb.append____________();
			}

			Property property = props.get(i);

			if (i == 0) {
				sb.append(parameterMask).append(property.getColumnLcName());
			} else {
				sb.append(",").append(parameterMask)
						.append(property.getColumnLcName());
			}

		}

		sb.breakLine();
		sb.append________().append(")");

		return sb.toString();

	}

	public String deleteSql(Entity entity) {

		TextBuilder sb = new TextBuilder();

		sb.append("DELETE FROM ").append(entity.getTableName()).append(" ")
				.append(entity.getTableAlias());

		sb.breakLine();
		sb.append________().append("WHERE");

		// Keys joined with AND, such as alias "t" and keys id and ver giving "t.id=@id AND" then
		// "t.ver=@ver". With no keys the text ends at WHERE.
		List<Property> props = entity.getKeyList();
		int len = props.size();

		for (int i = 0; i < len; i++) {

			sb.breakLine();
			sb.append____________();

			Property property = props.get(i);

			sb.append(entity.getTableAlias()).append(".")
					.append(property.getColumnLcName()).append("=")
					.append(parameterMask).append(property.getColumnLcName());

			// " AND" follows every condition but the last.
			if (i < len - 1) {
				sb.append(" AND");
			}

		}

		return sb.toString();

	}

	public String updateSql(Entity entity) {

		TextBuilder sb = new TextBuilder();

		sb.append("UPDATE ").append(entity.getTableName()).append(" ")
				.append(entity.getTableAlias());

		sb.breakLine();
		sb.append________().append("SET");

		// Only non-key columns are set. Keys appear only in the WHERE part.
		List<Property> props = entity.getNonKeyList();
		int len = props.size();

		for (int i = 0; i < len; i++) {

			sb.breakLine();
			sb.append____________();

			Property property = props.get(i);

			sb.append(entity.getTableAlias()).append(".")
					.append(property.getColumnLcName()).append("=")
					.append(parameterMask).append(property.getColumnLcName());

			// The comma follows every assignment but the last.
			if (i < len - 1) {
				sb.append(",");
			}

		}

		sb.breakLine();
		sb.append________().append("WHERE");

		props = entity.getKeyList();
		len = props.size();

		for (int i = 0; i < len; i++) {

			sb.breakLine();
			sb.append____________();

			Property property = props.get(i);

			sb.append(entity.getTableAlias()).append(".")
					.append(property.getColumnLcName()).append("=")
					.append(parameterMask).append(property.getColumnLcName());

			if (i < len - 1) {
				sb.append(" AND");
			}

		}

		return sb.toString();

	}

	public String getSql(Entity entity) {

		TextBuilder sb = new TextBuilder();

		sb.append("SELECT");

		// Selects every property, each qualified with the table alias.
		List<Property> props = entity.getPropertyList();
		int len = props.size();

		for (int i = 0; i < len; i++) {

			if (i % fieldNumOnLine == 0) {
				sb.breakLine();
				sb.append____________();
			}

			Property property = props.get(i);

			if (i == 0) {
				sb.append(entity.getTableAlias()).append(".")
						.append(property.getColumnLcName());
			} else {
				sb.append(",").append(entity.getTableAlias()).append(".")
						.append(property.getColumnLcName());
			}

		}

		sb.breakLine();
		sb.append________().append("FROM ")
				.append(entity.getTableName()).append(" ")
				.append(entity.getTableAlias());

		sb.breakLine();
		sb.append________().append("WHERE");

		// Filters on all key columns, the same way deleteSql does.
		props = entity.getKeyList();
		len = props.size();

		for (int i = 0; i < len; i++) {

			sb.breakLine();
			sb.append____________();

			Property property = props.get(i);

			sb.append(entity.getTableAlias()).append(".")
					.append(property.getColumnLcName()).append("=")
					.append(parameterMask).append(property.getColumnLcName());

			if (i < len - 1) {
				sb.append(" AND");
			}

		}

		return sb.toString();

	}

	/**
	 * Same column list and FROM clause as getSql, but with no WHERE, so it returns every row.
	 */
	public String getListSql(Entity entity) {

		TextBuilder sb = new TextBuilder();

		sb.append("SELECT");

		List<Property> props = entity.getPropertyList();
		int len = props.size();

		for (int i = 0; i < len; i++) {

			if (i % fieldNumOnLine == 0) {
				sb.breakLine();
				sb.append____________();
			}

			Property property = props.get(i);

			if (i == 0) {
				sb.append(entity.getTableAlias()).append(".")
						.append(property.getColumnLcName());
			} else {
				sb.append(",").append(entity.getTableAlias()).append(".")
						.append(property.getColumnLcName());
			}

		}

		sb.breakLine();
		sb.append________().append("FROM ")
				.append(entity.getTableName()).append(" ")
				.append(entity.getTableAlias());

		return sb.toString();

	}

}

/*
 * An interactive console tool that opens one connection to each of two databases, taking their
 * settings from properties files. It then keeps asking for a table pattern. For each table the
 * first database lists, it compares the column set, each shared column's type descriptor and the
 * primary-key columns against the same-named table in the second database. buildProperty reduces a
 * column metadata row to a name plus a descriptor string, and those are what get compared. The
 * loop has no exit, so an exception prints its trace and ends main.
 */
package goby.dbtool;

import goby.codegen.objectmodel.Property;
import goby.jdbc.DataSource;
import goby.jdbc.JdbcUtil;
import goby.util.CmdUtil;
import goby.util.Log;
import goby.util.StringUtil;
import goby.util.TextSet;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.sql.Connection;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Properties;

/**
 * Check the difference between two DB, checking following items:
 * <ul>
 * <li>Column Name and Data Type and Nullable
 * <li>PK
 * </ul>
 */
public class Main {
	public static final String JDBC_CONFIG_MODEL = "./config/jdbc1.properties";
	public static final String JDBC_CONFIG_DBCOMPARE = "./config/jdbc2.properties";
	/**
	 * Column descriptor made of type, size and a nullability marker, for example "VARCHAR(20)-O".
	 */
	final static String COL_INFOR = "%s(%s)-%s";

	public static void main(String[] args) {
		BufferedReader inputReader = new BufferedReader(new InputStreamReader(
		System.in));
		try {
			Map<String, String> argsMap = CmdUtil.parseArgs(args);

			// Each config path can be overridden by its argument key. Without one, the default
			// path is used, relative to the working directory.
			String jdbcConfigDbModel = argsMap.containsKey("-dbmodel") ? argsMap.get("-dbmodel")
					: JDBC_CONFIG_MODEL;
			String jdbcConfigDb2Compare = argsMap.containsKey("-db2compare") ? argsMap
					.get("-db2compare")
					: JDBC_CONFIG_DBCOMPARE;

			Log
					.log____("/*-----------------------------------------------------------*/");
			Log.log____("               Welcome to DbCompare tool.");
			Log.log____("               Written by Sam Example <sam@tools.example>");
			Log
					.log____("/*-----------------------------------------------------------*/");
			Log.logln____();

			Log.log____("Checking connection ...", true);
			Properties configs1 = new Properties();
			// try-with-resources closes the stream even if loading fails. A missing file throws,
			// which reaches the outer catch and ends the tool.
			try (FileInputStream configIn = new FileInputStream(jdbcConfigDbModel)) {
				configs1.load(configIn);
			}

			Properties configs2 = new Properties();
			try (FileInputStream configIn = new FileInputStream(jdbcConfigDb2Compare)) {
				configs2.load(configIn);
			}

			DataSource dataSource1 = DataSource.createInstance(configs1);
			DataSource dataSource2 = DataSource.createInstance(configs2);

			// Both connections are opened once and reused for every pattern and table in the loop
			// below.
			Connection conn1 = JdbcUtil.getConnection(dataSource1);
			Connection conn2 = JdbcUtil.getConnection(dataSource2);
			Log.logln____();

			while (true) {
				String tablePattern = CmdUtil.readUCLine("Table Pattern: ",
						inputReader);
				List<String> listTables = null;
				// A blank pattern leaves listTables null, so nothing is compared and the prompt
				// repeats.
				if (!StringUtil.isBlank(tablePattern)) {
					// Tables are listed from the first database only, so a table that exists only
					// in the second is never reported.
					listTables = JdbcUtil.loadTables(conn1, tablePattern);
					if (listTables.isEmpty()) {
						Log.log____("No tables matched.", true);
					}
				}

				// The counter numbers only non-blank table names, starting again from 1 for each
				// pattern.
				int i = 0;
				if (listTables != null && !listTables.isEmpty()) {
					for (String table : listTables) {
						String tableName = StringUtil.trimString(table);
						if (StringUtil.isBlank(tableName)) {
							continue;
						}
						Log.command____(String.format("[%s] Table %s", ++i,
								tableName));
						
						// The second database is searched in its current schema. A single returned
						// row is enough to treat the table as present.
						ResultSet rs = conn2.getMetaData().getTables(null, conn2.getSchema(), tableName, null);
						boolean tableExists2 = false;
						if (rs.next()) {
							tableExists2 = true;
						}
						rs.close();
						
						// A table missing from the second database is logged and skipped before
						// any column metadata is read.
						if (!tableExists2) {
							Log.log____("Table " + tableName	+ ": NOT IN db2compare.", true);
							continue;
						}
						
						List<Property> props1 = new ArrayList<Property>();
						rs = conn1.getMetaData().getColumns(null, conn1.getSchema(),
								tableName, null);
						while (rs.next()) {
							Property property = buildProperty(rs);
							props1.add(property);
						}
						rs.close();

						TextSet keys1 = new TextSet();
						rs = conn1.getMetaData().getPrimaryKeys(null, conn1.getSchema(),
								tableName);
						while (rs.next()) {
							// JDBC returns primary-key rows ordered by column name, so both key
							// texts are built in the same order for the comparison below.
							keys1.add(rs.getString("COLUMN_NAME"));
						}
						rs.close();

						List<Property> props2 = new ArrayList<Property>();
						rs = conn2.getMetaData().getColumns(null, conn2.getSchema(),
								tableName, null);
						while (rs.next()) {
							Property property = buildProperty(rs);
							props2.add(property);
						}
						rs.close();

						TextSet keys2 = new TextSet();
						rs = conn2.getMetaData().getPrimaryKeys(null, conn2.getSchema(),
								tableName);
						while (rs.next()) {
							keys2.add(rs.getString("COLUMN_NAME"));
						}
						rs.close();
						
						if (props1.size() != props2.size()) {
							Log.log____("Columns Diff: " + props1.size() + " ~ " + props2.size(), true);
						}

						TextSet diff1 = new TextSet(",");
						for (Property p1 : props1) {
							// Whether two columns count as the same is decided by Property.equals.
							if (!props2.contains(p1)) {
								diff1.add(p1.getName());
							}
						}
						if (!diff1.isEmpty()) {
							Log.log____(diff1.toString() + ": NOT IN db2compare.");
						}	
						
						TextSet diff2 = new TextSet(",");
						for (Property p2 : props2) {
							if (!props1.contains(p2)) {
								diff2.add(p2.getName());
							}
						}
						if (!diff2.isEmpty()) {
							Log.log____(diff2.toString() + ": NOT IN dbmodel.");
						}					

						// The match flag starts true only when neither side lacks a column. A type
						// or key difference found below clears it.
						boolean isMatched = (diff1.isEmpty() && diff2.isEmpty());
						for (Property p2 : props2) {
							if (props1.contains(p2)) {
								// The first equal entry in the model list supplies the descriptor
								// to compare. The comparison ignores case, so "VARCHAR(20)-O"
								// against "VARCHAR(30)-O" is logged as a difference.
								Property p1 = props1.get(props1.indexOf(p2));
								if (!p1.getDbTypeName().equalsIgnoreCase(p2.getDbTypeName())) {
									Log.log____(p2.getName()
											+ ": "
											+ p1.getDbTypeName()
											+ " ~ "
											+ p2.getDbTypeName());
									isMatched = false;
								}
							}
						}

						// Keys are compared as their joined text, ignoring case, so the same key
						// columns in the same order match.
						if (!keys1.toString()
								.equalsIgnoreCase(keys2.toString())) {
							Log.log____("PK Diff: " + keys1.toString() + " ~ "
									+ keys2.toString());
							isMatched = false;
						}

						if (isMatched) {
							Log.log____("Matched.");
						}
						Log.logln____();						
					}
				}
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	static Property buildProperty(ResultSet rs) throws Exception {
		Property property = new Property();
		property.setName(rs.getString("COLUMN_NAME"));
		// NULLABLE is an int constant. getBoolean turns columnNoNulls (0) into false, giving "R",
		// and columnNullable (1) into true, giving "O".
		String nullable = (rs.getBoolean("NULLABLE")) ? "O" : "R";

		// The type name is upper-cased so the descriptor does not depend on how a driver cases it.
		String typeName = rs.getString("TYPE_NAME").toUpperCase();
		int size = rs.getInt("COLUMN_SIZE");
		// For example, type "varchar", size 20 and a nullable column give "VARCHAR(20)-O".
		String colInfor = String.format(COL_INFOR, typeName, size, nullable);
		property.setDbTypeName(colInfor);
		return property;
	}
}

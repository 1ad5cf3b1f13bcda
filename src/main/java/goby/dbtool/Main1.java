/*
 * An interactive tool that compares the rows of one table in two databases. It asks for a table
 * name, a list of key fields and an optional condition, then runs the same query on both
 * connections. loadData turns each row into a "::"-joined string, and rows found on only one side
 * are reported. The prompts repeat without end, and an exception prints its trace and ends main.
 */
package goby.dbtool;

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
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Properties;

/**
 * Check the difference between the data of a table in two DB, comparing the
 * values of the given key fields row by row.
 */
public class Main1 {
	public static final String JDBC_CONFIG_MODEL = "./config/jdbc1.properties";
	public static final String JDBC_CONFIG_DBCOMPARE = "./config/jdbc2.properties";

	public static void main(String[] args) {
		BufferedReader inputReader = new BufferedReader(new InputStreamReader(
		System.in));
		try {
			Map<String, String> argsMap = CmdUtil.parseArgs(args);
			// These are the same config-path overrides and defaults as in the schema comparison
			// tool.
			String jdbcConfigDbModel = argsMap.containsKey("-dbmodel") ? argsMap.get("-dbmodel")
					: JDBC_CONFIG_MODEL;
			String jdbcConfigDb2Compare = argsMap.containsKey("-db2compare") ? argsMap
					.get("-db2compare")
					: JDBC_CONFIG_DBCOMPARE;
			Log.log____("/*-----------------------------------------------------------*/");
			Log.log____("               Welcome to DataCompare tool.");
			Log.log____("               Written by Sam Example <sam@tools.example>");
			Log.log____("/*-----------------------------------------------------------*/");
			Log.logln____();
			Log.log____("Checking connection ...", true);
			Properties configs1 = new Properties();
			try (FileInputStream configIn = new FileInputStream(jdbcConfigDbModel)) {
				configs1.load(configIn);
			}

			Properties configs2 = new Properties();
			try (FileInputStream configIn = new FileInputStream(jdbcConfigDb2Compare)) {
				configs2.load(configIn);
			}
			DataSource dataSource1 = DataSource.createInstance(configs1);
			DataSource dataSource2 = DataSource.createInstance(configs2);

			Connection conn1 = JdbcUtil.getConnection(dataSource1);
			Connection conn2 = JdbcUtil.getConnection(dataSource2);
			Log.logln____();

			while (true) {
				String tableName = CmdUtil.readUCLine("Table Name: ",
						inputReader);
				boolean isValidTable = false;
				if (!StringUtil.isBlank(tableName)) {
					// A table is accepted only when the lookup returns exactly one table in each
					// database. No match, or several matches, silently goes back to the table
					// prompt.
					boolean val1 = JdbcUtil.loadTables(conn1, tableName).size() == 1;
					boolean val2 = JdbcUtil.loadTables(conn2, tableName).size() == 1;
					isValidTable = (val1 && val2);
				}

				if (isValidTable) {
					String fieldNames = CmdUtil.readUCLine("Key Fields: ",
							inputReader);
					boolean isValidFields = false;
					// Blank key fields also go back to the table prompt.
					if (!StringUtil.isBlank(fieldNames)) {
						isValidFields = true;
					}

					if (isValidFields) {
						String condition = CmdUtil.readLine("Condition: ",
								inputReader);

						// The always-true "(1=1)" lets an optional condition be joined with AND
						// without a separate WHERE branch. For example, table ITEM, fields
						// "CODE,NAME" and condition "STATUS='A'" give "SELECT CODE,NAME FROM ITEM
						// WHERE (1=1) AND STATUS='A' ORDER BY CODE,NAME".
						String sql = "SELECT " + fieldNames + " FROM "
								+ tableName + " WHERE (1=1)";
						if (!StringUtil.isEmpty(condition)) {
							sql += " AND " + condition;
						}
						sql += " ORDER BY " + fieldNames;

						// The number of comma-separated pieces sets how many columns are read from
						// each row. "CODE,NAME" gives 2, so a row becomes text such as "C1::Pen".
						String[] fields = fieldNames.split(",");
						List<String> l1 = loadData(conn1, sql, fields.length);
						List<String> l2 = loadData(conn2, sql, fields.length);

						if (l1.size() != l2.size()) {
							Log.log____("Total Diff: " + l1.size() + " ~ "
									+ l2.size(), true);
						}

						// Equal totals are required. Rows are then checked with contains, so
						// repeats are weighed only through the total: for example, [a,a,b] against
						// [a,b,b] has no one-sided rows and is reported as matched.
						boolean isMatched = (l1.size() == l2.size());

						// Rows from the first database that the second lacks are collected in a
						// TextSet built with a newline argument.
						TextSet diff1 = new TextSet("\n");
						for (String p1 : l1) {
							if (!l2.contains(p1)) {
								diff1.add(p1);
							}
						}
						if (!diff1.isEmpty()) {
							Log.log____(diff1.toString()
									+ ": NOT IN db2compare.", true);
						}

						TextSet diff2 = new TextSet("\n");
						for (String p2 : l2) {
							if (!l1.contains(p2)) {
								diff2.add(p2);
							}
						}
						if (!diff2.isEmpty()) {
							Log
									.log____(diff2.toString()
											+ ": NOT IN dbmodel.", true);
						}

						isMatched = isMatched && diff1.isEmpty()
								&& diff2.isEmpty();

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

	/**
	 * Reads the first fields columns of each row, in query order, and returns one string per row.
	 */
	static List<String> loadData(Connection conn, String sql, int fields)
			throws SQLException {
		Statement st = conn.createStatement();
		try {
			ResultSet rs = st.executeQuery(sql);
			List<String> l = new ArrayList<String>();
			StringBuilder sb = new StringBuilder("");
			while (rs.next()) {
				for (int i = 1; i <= fields; i++) {
					// "::" goes before every column except the first. A null column value is
					// appended as the text "null".
					if (sb.length() == 0) {
						sb.append(rs.getObject(i));
					} else {
						sb.append("::").append(rs.getObject(i));
					}
				}
				l.add(sb.toString());
				// The builder is emptied after each row so it can be reused for the next one.
				sb.setLength(0);
			}
			rs.close();
			return l;
		} finally {
			// also on a failed query; closing the statement closes its result set
			st.close();
		}
	}
}

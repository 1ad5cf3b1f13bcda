/*
 * Interactive console importer. It reads a JDBC properties file (path from the -jdbc argument or a
 * default), opens a per-thread connection once to check it, then loops forever asking for a
 * comma-separated data file and a table name. loadDs turns the file's header into Column
 * definitions and its lines into typed value arrays. createTable issues CREATE TABLE from those
 * columns, then addRows inserts every row through one prepared statement. Both SQL builders depend
 * on the order of the Column list and its isLast flag.
 */
package goby.dbtool;

import goby.jdbc.ConnectionFactory;
import goby.jdbc.DataSource;
import goby.jdbc.IConnectionFactory;
import goby.util.Assert;
import goby.util.CmdUtil;
import goby.util.FileUtil;
import goby.util.Log;
import goby.util.StringUtil;
import goby.util.TextBuilder;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.InputStreamReader;
import java.sql.PreparedStatement;
import java.sql.Statement;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Properties;

public class Main2 {

	public static void main(String[] args) {
		BufferedReader inputReader = new BufferedReader(new InputStreamReader(System.in));
		try {
			Map<String, String> argsMap = CmdUtil.parseArgs(args);
			String jdbcConfigFile;
			if (argsMap.containsKey("-jdbc")) {
				jdbcConfigFile = argsMap.get("-jdbc");
			} else {
				jdbcConfigFile = JDBC_CONFIG_PATH;
			}

			Log.log____("/*-----------------------------------------------------------*/");
			Log.log____("               Welcome to Data Import tool.");
			Log.log____("               Written by Sam Placeholder <sam.placeholder@mail.example>");
			Log.log____("/*-----------------------------------------------------------*/");
			Log.logln____();

			Log.log____("Checking connection ...", true);

			Properties configs = new Properties();
			try (FileInputStream configIn = new FileInputStream(jdbcConfigFile)) {
				configs.load(configIn);
			}
			DataSource dataSource = DataSource.createInstance(configs);
			IConnectionFactory connectionFactory = new ConnectionFactory(dataSource);
			// The returned connection is not used here; the call only forces a connection attempt,
			// and a failure reaches the outer catch, which prints the trace and ends main.
			connectionFactory.getThreadConnection();
			Log.logln____();

			// console
			while (true) {
				String dataSourceFile;
				String tableName;
				try {
					while (true) {
						dataSourceFile = CmdUtil.readLine("DS File: ", inputReader);
						if (StringUtil.isNotBlank(dataSourceFile)) {
							break;
						}
					}

					List<Column> columns = new ArrayList<Column>();
					List<Object[]> rows;
					try {
						rows = loadDs(dataSourceFile, columns);
					} catch (IllegalArgumentException | ParseException e) {
						Log.log____(e.getMessage(), true);
						continue;
					} catch (FileNotFoundException e) {
						Log.log____("File Not Found.", true);
						continue;
					}

					while (true) {
						tableName = CmdUtil.readUCLine("Table Name: ", inputReader);
						if (StringUtil.isNotBlank(tableName)) {
							break;
						}
					}

					// The table is created and committed before any insert, so a failure in
					// addRows leaves the new table behind.
					createTable(tableName, columns, connectionFactory);
					addRows(tableName, rows, columns, connectionFactory);

					Log.log____("Tabled Created: " + tableName, true);
					Log.log____("Rows Imported: " + rows.size(), true);
				} catch (IllegalArgumentException e) {
					Log.log____(e.getMessage(), true);
				}
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * Builds one INSERT naming every column, e.g. columns NAME and AGE on table T give "INSERT
	 * INTO T(NAME,AGE) VALUES (?,?)", then binds each row positionally (JDBC indexes start at 1)
	 * and runs it.
	 */
	private static void addRows(String tableName, List<Object[]> rows, List<Column> columns,
			IConnectionFactory connectionFactory) throws Exception {
		TextBuilder sb = new TextBuilder();
		sb.append("INSERT INTO ").append(tableName);
		sb.append("(");
		for (Column column : columns) {
			if (!column.isLast) sb.append(column.name).append(",");
			else sb.append(column.name);
		}
		sb.append(")");
		sb.append(" VALUES (");
		for (Column column : columns) {
			if (!column.isLast) sb.append("?").append(",");
			else sb.append("?");
		}
		sb.append(")");

		// Auto-commit is off so all rows go in as one transaction, committed after the last row,
		// and is switched back on afterwards.
		connectionFactory.getThreadConnection().setAutoCommit(false);
		PreparedStatement stm = connectionFactory.getThreadConnection().prepareStatement(sb.toString());
		for (Object[] row : rows) {
			for (int i = 0; i < row.length; i++) {
				stm.setObject(i + 1, row[i]);
			}
			stm.executeUpdate();
		}
		connectionFactory.getThreadConnection().commit();
		connectionFactory.getThreadConnection().setAutoCommit(true);

		stm.close();
	}

	/**
	 * Emits one column definition per line, e.g. "CREATE TABLE T", "(", "NAME VARCHAR(255),", "AGE
	 * INT", then a fixed clause naming the space for the table and its indexes.
	 */
	private static void createTable(String tableName, List<Column> columns, IConnectionFactory connectionFactory)
			throws Exception {
		TextBuilder sb = new TextBuilder();
		sb.append("CREATE TABLE ").append(tableName).breakLine();
		sb.append("(").breakLine();
		for (Column column : columns) {
			if (!column.isLast)
				sb.append(column.name).append(" ").append(column.dbType).append(",").breakLine();
			else sb.append(column.name).append(" ").append(column.dbType).breakLine();
		}
		sb.append(") IN USERSPACE1 INDEX IN USERSPACE1");

		connectionFactory.getThreadConnection().setAutoCommit(false);
		Statement stm = connectionFactory.getThreadConnection().createStatement();
		stm.execute(sb.toString());
		connectionFactory.getThreadConnection().commit();
		connectionFactory.getThreadConnection().setAutoCommit(true);

		stm.close();
	}

	/**
	 * Fills the caller's empty columns list from the header line and returns the remaining lines
	 * as value arrays in the same column order; a header-only file yields no rows.
	 */
	private static List<Object[]> loadDs(String dsFile, List<Column> columns) throws Exception {
		List<String> lines = FileUtil.readFileAsLines(dsFile);
		Assert.isTrue____(!lines.isEmpty(), "DS File is invalid format.");
		String columnCaptions = lines.remove(0);
		String[] captions = columnCaptions.split("\\,");
		for (int i = 0; i < captions.length; i++) {
			String caption = captions[i].trim().toUpperCase();
			Column c = new Column();
			c.name = buildColName(caption);
			Assert.notBlank____(c.name, "DS File is invalid format.");

			// The type comes from a suffix after the last #, also accepted before a closing quote:
			// "\"JOINED#T\"" gives TIMESTAMP; a caption without a known suffix becomes
			// VARCHAR(255).
			if (caption.endsWith("#I") || caption.endsWith("#I\"")) {
				c.dbType = "INT";
			} else if (caption.endsWith("#F") || caption.endsWith("#F\"")) {
				c.dbType = "DOUBLE";
			} else if (caption.endsWith("#T") || caption.endsWith("#T\"")) {
				c.dbType = "TIMESTAMP";
			} else {
				c.dbType = "VARCHAR(255)";
			}

			if (i == captions.length - 1) {
				c.isLast = true;
			}

			columns.add(c);
		}

		List<Object[]> rows = new ArrayList<Object[]>();
		for (String rowItems : lines) {
			String[] items = rowItems.split("\\,");
			// String.split drops trailing empty fields, so a line ending in empty cells has fewer
			// items than columns and fails this check.
			Assert.isTrue____(items.length == columns.size(), "DS File is invalid format.");

			Object[] row = new Object[columns.size()];
			for (int i = 0; i < columns.size(); i++) {
				String item = items[i].trim();
				// At most one double quote is stripped from each end of the trimmed cell.
				if (item.startsWith("\"")) item = item.substring(1);
				if (item.endsWith("\"")) item = item.substring(0, item.length() - 1);

				Column col = columns.get(i);
				if ("INT".equalsIgnoreCase(col.dbType)) {
					row[i] = Integer.parseInt(item);
				} else if ("DOUBLE".equalsIgnoreCase(col.dbType)) {
					row[i] = Double.parseDouble(item);
				} else if ("TIMESTAMP".equalsIgnoreCase(col.dbType)) {
					// Cells must match dateFormat (day/month/year hour:minute); a mismatch throws
					// ParseException, which main reports before asking again.
					row[i] = dateFormat.parse(item);
				} else {
					row[i] = item;
				}
			}
			rows.add(row);
		}
		return rows;
	}

	public static final DateFormat dateFormat = new SimpleDateFormat("dd/MM/yyyy HH:mm");

	/**
	 * Turns a caption into a column name: text from the last # on is dropped, characters other
	 * than letters and digits become _, leading digits go, runs of _ collapse and one _ is trimmed
	 * from each end. Example "2ND QTY (KG)#F" becomes "2ND_QTY__KG_", then "ND_QTY__KG_",
	 * "ND_QTY_KG_" and finally "ND_QTY_KG".
	 */
	private static String buildColName(String caption) {
		int lastIdx = caption.lastIndexOf("#");
		if (lastIdx >= 0) {
			caption = caption.substring(0, lastIdx);
		}

		StringBuilder sb = new StringBuilder();

		for (int i = 0; i < caption.length(); i++) {
			if (Character.isLetterOrDigit(caption.charAt(i))) {
				sb.append(caption.charAt(i));
			} else {
				sb.append("_");
			}
		}

		// remove leading digits
		while (sb.length() > 0 && Character.isDigit(sb.charAt(0))) {
			sb.deleteCharAt(0);
		}

		caption = sb.toString();
		while (caption.indexOf("__") >= 0) {
			caption = caption.replaceAll("__", "_");
		}

		if (caption.startsWith("_")) {
			caption = caption.substring(1);
		}

		if (caption.endsWith("_")) {
			caption = caption.substring(0, caption.length() - 1);
		}

		return caption.toUpperCase();
	}

	/**
	 * One target column: its SQL name, its SQL type text, and isLast, set only on the final header
	 * column so the SQL builders omit the trailing comma.
	 */
	public static class Column {

		String name;
		String dbType;
		boolean isLast = false;
	}

	/**
	 * Relative path, resolved against the working directory.
	 */
	public static final String JDBC_CONFIG_PATH = "./config/demo_jdbc.properties";
}

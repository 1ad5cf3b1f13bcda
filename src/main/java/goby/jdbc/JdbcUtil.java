/*
 * Static JDBC helpers that open a connection from a DataSource, close one quietly, and print a
 * result set. They also list table, column and primary key names from database metadata in the
 * connection's current schema.
 */
package goby.jdbc;

import goby.util.StringUtil;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

public final class JdbcUtil {

	public static Connection getConnection(DataSource dataSource)
			throws SQLException {
		Connection conn = null;
		try {
			// Loading the driver class by name lets it register with DriverManager; a blank user
			// name opens with the URL alone. Any failure becomes an SQLException carrying only the
			// original message.
			Class.forName(dataSource.getDriverClass()).newInstance();
			if (StringUtil.isBlank(dataSource.getUserName())) {
				conn = DriverManager.getConnection(dataSource.getUrl());
			} else {
				conn = DriverManager.getConnection(dataSource.getUrl(),
						dataSource.getUserName(), dataSource.getPassword());
			}
			return conn;
		} catch (Exception e) {
			throw new SQLException(e.getMessage());
		}
	}

	public static void closeConnection(Connection conn) {
		try {
			// Errors while closing are swallowed, so this can be called from cleanup code without
			// its own try block.
			if (conn != null && !conn.isClosed())
				conn.close();
		} catch (Exception e) {
			// do nothing
		}
	}

	/**
	 * Prints each row as label=value pairs, breaking the line after every fifth column and leaving
	 * a blank line between rows; with 7 columns, values 1 to 5 share a line and 6 to 7 the next.
	 * The cursor is left past the last row.
	 */
	public static void showResultSet(ResultSet rs) {
		try {
			List<String> list = getColumnLabels(rs);
			System.out.println("[");
			boolean isFirst = true;
			while (rs.next()) {
				int i = 0;
				for (String label : list) {
					i++;
					if (isFirst) {
						System.out.print(label + "=" + rs.getObject(label));
						isFirst = false;
					} else {
						System.out.print(", " + label + "=" + rs.getObject(label));
					}
					if (i % 5 == 0) {
						System.out.println();
					}
				}
				isFirst = true;
				System.out.println("\n");
			}
			System.out.print("]");
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * tablePattern is a JDBC metadata pattern where % and _ are wildcards. Tables are looked up
	 * in the connection's schema; catalog and table type are not restricted.
	 */
	public static List<String> loadTables(Connection conn, String tablePattern)
			throws SQLException {
		ResultSet rs = conn.getMetaData().getTables(null, conn.getSchema(), tablePattern,
				null);
		List<String> l = new ArrayList<String>();
		while (rs.next()) {
			l.add(rs.getString("TABLE_NAME"));
		}
		rs.close();
		return l;
	}

	public static List<String> loadColumns(Connection conn,
			String tablePattern, String columnPattern) throws SQLException {
		ResultSet rs = conn.getMetaData().getColumns(null, conn.getSchema(), tablePattern,
				columnPattern);
		List<String> l = new ArrayList<String>();
		while (rs.next()) {
			l.add(rs.getString("COLUMN_NAME"));
		}
		rs.close();
		return l;
	}

	public static List<String> loadKeys(Connection conn, String tableName)
			throws SQLException {
		List<String> l = new ArrayList<String>();
		// getPrimaryKeys takes an exact table name, not a pattern as the two lookups above do.
		ResultSet rs = conn.getMetaData().getPrimaryKeys(null, conn.getSchema(), tableName);
		while (rs.next()) {
			l.add(rs.getString("COLUMN_NAME"));
		}
		rs.close();
		return l;
	}

	/**
	 * Labels come back in column order (JDBC columns start at 1); on a metadata error the trace is
	 * printed and the labels read so far are returned.
	 */
	public static List<String> getColumnLabels(ResultSet rs) {
		List<String> list = new ArrayList<String>();
		try {
			ResultSetMetaData rsmd = rs.getMetaData();
			int columnCount = rsmd.getColumnCount();

			for (int col = 1; col <= columnCount; col++) {
				String columnLabel = rsmd.getColumnLabel(col);
				list.add(columnLabel);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return list;
	}
}

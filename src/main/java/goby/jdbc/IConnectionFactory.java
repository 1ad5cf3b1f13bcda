/*
 * Source of JDBC connections, either a fresh one per call or one kept per thread, identified by
 * getId.
 */
package goby.jdbc;

import goby.threading.ThreadStorageException;

import java.sql.Connection;
import java.sql.SQLException;

public interface IConnectionFactory {
	public String getId();

	public Connection getConnection() throws SQLException;

	public Connection getThreadConnection() throws ThreadStorageException;
}

/*
 * Hands out JDBC connections for one DataSource. getConnection opens a new one through JdbcUtil on
 * each call, while getThreadConnection looks one up in a thread-storage strategy keyed by the data
 * source URL.
 */
package goby.jdbc;

import goby.threading.ThreadStorageConnectionStrategy;
import goby.threading.ThreadStorageException;
import goby.threading.ThreadStorageStrategy;

import java.sql.Connection;
import java.sql.SQLException;

public class ConnectionFactory implements IConnectionFactory {

	DataSource dataSource;

	public ConnectionFactory(DataSource dataSource) {
		this.dataSource = dataSource;
	}

	@Override
	public String getId() {
		return dataSource.getUrl();
	}

	@Override
	public Connection getConnection() throws SQLException {
		if (dataSource == null)
			throw new SQLException("DataSource is not set.");
		return JdbcUtil.getConnection(dataSource);
	}

	@Override
	public Connection getThreadConnection() throws ThreadStorageException {
		// A stored connection that is closed is removed and the strategy is asked again under the
		// same key; a null result is returned as is.
		Connection conn = threadStorageStrategy.get(getId());
		try {
			if (conn == null || !conn.isClosed()) {
				return conn;
			} else {
				threadStorageStrategy.remove(getId());
				return threadStorageStrategy.get(getId());
			}
		} catch (SQLException e) {
			throw new ThreadStorageException(e);
		}
	}

	/**
	 * Field initialisers run before the constructor body, so the strategy receives this factory
	 * while dataSource is still unassigned.
	 */
	final ThreadStorageStrategy<Connection> threadStorageStrategy = new ThreadStorageConnectionStrategy(this);

}

/*
 * Gives each thread its own JDBC connection the first time it asks for a key. It does this by
 * plugging a creation step into the thread-local store, and that step asks the given factory for a
 * connection.
 */
package goby.threading;

import goby.jdbc.IConnectionFactory;

import java.sql.Connection;
import java.sql.SQLException;

public class ThreadStorageConnectionStrategy extends ThreadStorageStrategy<Connection> {

	public ThreadStorageConnectionStrategy(final IConnectionFactory connectionFactory) {
		objectCreationStrategy = new ThreadStorageObjectCreationStrategy<Connection>() {

			@Override
			public Connection create() throws ThreadStorageException {
				try {
					return connectionFactory.getConnection();
				} catch (SQLException e) {
					// Wraps the SQLException so create() still throws only its declared
					// ThreadStorageException.
					throw new ThreadStorageException(e);
				}
			}
		};
	}

}

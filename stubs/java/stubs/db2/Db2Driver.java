/*
 * Stand-in for a DB2 server and its JDBC driver, which this machine lacks: a java.sql.Driver for
 * jdbc:db2: URLs that hands every call on to an H2 database in DB2 mode. The part after
 * "jdbc:db2:" is the H2 database, e.g. jdbc:db2:./data/demo. H2 rejects DB2's table-space
 * clause, so it is taken off a CREATE TABLE before H2 runs it. Not part of the product jar.
 */
package stubs.db2;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.sql.Connection;
import java.sql.Driver;
import java.sql.DriverManager;
import java.sql.DriverPropertyInfo;
import java.sql.SQLException;
import java.sql.SQLFeatureNotSupportedException;
import java.sql.Statement;
import java.util.Properties;
import java.util.logging.Logger;
import java.util.regex.Pattern;

public class Db2Driver implements Driver {

	static final String PREFIX = "jdbc:db2:";

	/**
	 * ") IN ts", optionally followed by "INDEX IN ts", at the end of a CREATE TABLE.
	 */
	static final Pattern TABLE_SPACE = Pattern.compile("\\)\\s*IN\\s+\\w+(\\s+INDEX\\s+IN\\s+\\w+)?\\s*;?\\s*$",
			Pattern.CASE_INSENSITIVE);

	static {
		try {
			DriverManager.registerDriver(new Db2Driver());
		} catch (SQLException e) {
			throw new ExceptionInInitializerError(e);
		}
	}

	static String toH2(String sql) {
		if (sql.trim().toUpperCase().startsWith("CREATE TABLE")) {
			return TABLE_SPACE.matcher(sql).replaceFirst(")");
		}
		return sql;
	}

	@Override
	public boolean acceptsURL(String url) {
		return url != null && url.startsWith(PREFIX);
	}

	@Override
	public Connection connect(String url, Properties info) throws SQLException {
		if (!acceptsURL(url)) {
			return null;
		}
		Connection h2 = DriverManager.getConnection("jdbc:h2:" + url.substring(PREFIX.length()) + ";MODE=DB2", info);
		return (Connection) wrap(h2, Connection.class);
	}

	/**
	 * A proxy that passes every call on to target, with the SQL text of prepare and execute calls
	 * made fit for H2, and statements wrapped the same way.
	 */
	static Object wrap(final Object target, Class<?> type) {
		return Proxy.newProxyInstance(Db2Driver.class.getClassLoader(), new Class<?>[] { type },
				new InvocationHandler() {
					@Override
					public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
						String name = method.getName();
						if (args != null && args.length > 0 && args[0] instanceof String
								&& (name.startsWith("prepare") || name.startsWith("execute"))) {
							args[0] = toH2((String) args[0]);
						}
						Object result;
						try {
							result = method.invoke(target, args);
						} catch (InvocationTargetException e) {
							throw e.getCause();
						}
						if ("createStatement".equals(name)) {
							return wrap(result, Statement.class);
						}
						return result;
					}
				});
	}

	@Override
	public DriverPropertyInfo[] getPropertyInfo(String url, Properties info) {
		return new DriverPropertyInfo[0];
	}

	@Override
	public int getMajorVersion() {
		return 1;
	}

	@Override
	public int getMinorVersion() {
		return 0;
	}

	@Override
	public boolean jdbcCompliant() {
		return false;
	}

	@Override
	public Logger getParentLogger() throws SQLFeatureNotSupportedException {
		throw new SQLFeatureNotSupportedException();
	}
}

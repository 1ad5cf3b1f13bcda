/*
 * Holds the four JDBC connection settings and derives the database kind from the URL.
 * createInstance copies the keys from a Properties object, so an absent key leaves its field null.
 */
package goby.jdbc;

import java.util.Properties;

/**
 * JDBC settings read from a config file with the keys driverClass, url, userName and password.
 */
public class DataSource {

	String driverClass;
	String url;
	String userName;
	String password;

	public static DataSource createInstance(Properties configs) {
		DataSource dataSource = new DataSource();
		dataSource.setDriverClass(configs.getProperty("driverClass"));
		dataSource.setUrl(configs.getProperty("url"));
		dataSource.setUserName(configs.getProperty("userName"));
		dataSource.setPassword(configs.getProperty("password"));
		return dataSource;
	}

	/**
	 * Read from the URL's sub-protocol, e.g. "jdbc:sqlite:a.db" gives Sqlite.
	 */
	public DatabaseType getDatabaseType() {
		String[] parts = url.toLowerCase().split(":");
		String subProtocol = parts.length > 1 ? parts[1] : "";
		if ("db2".equals(subProtocol)) {
			return DatabaseType.Db2;
		} else if ("oracle".equals(subProtocol)) {
			return DatabaseType.Oracle;
		} else if ("sqlserver".equals(subProtocol) || "jtds".equals(subProtocol)) {
			return DatabaseType.MsSQL;
		} else if ("mysql".equals(subProtocol) || "mariadb".equals(subProtocol)) {
			return DatabaseType.MySQL;
		} else if ("postgresql".equals(subProtocol)) {
			return DatabaseType.PostgreSQL;
		} else if ("sqlite".equals(subProtocol)) {
			return DatabaseType.Sqlite;
		}
		return DatabaseType.Unknown;
	}

	public String getDriverClass() {
		return driverClass;
	}

	public void setDriverClass(String driverClass) {
		this.driverClass = driverClass;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}
}

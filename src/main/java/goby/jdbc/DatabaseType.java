/*
 * Fixed list of database product kinds, with Unknown as the catch-all member.
 */
package goby.jdbc;

public enum DatabaseType {

	Oracle, MsSQL, MySQL, Db2, PostgreSQL, Sqlite, Unknown

}

/*
 * Drives the three database tools as separate processes through `Console`, after seeding H2 file
 * databases under the temporary folder. The structure and key-value tests build the two databases
 * named "dbmodel" and "db2compare" with `sql`, then feed one answer per prompt. The import test
 * writes CSV files and feeds them in turn, checking that bad ones are rejected. It then reads the
 * created table back over JDBC from the "demo" database in DB2 mode.
 */
package goby.dbtool;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import goby.Console;
import goby.util.FileUtil;

import java.io.File;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.Types;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class DbToolTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	File dir;

	@Before
	public void setUp() {
		dir = tmp.getRoot();
	}

	/**
	 * Runs the statements on the H2 database of that name in the test's data folder, as the
	 * shipped configs name them.
	 */
	void sql(String database, String... statements) throws Exception {
		// Each call opens and closes its own connection, so later calls on the same name add to
		// the tables already stored in that file.
		Connection conn = DriverManager.getConnection("jdbc:h2:" + dir + "/data/" + database, "sa", "");
		for (String statement : statements) {
			conn.createStatement().execute(statement);
		}
		conn.close();
	}

	@Test
	public void comparesStructures() throws Exception {
		sql("dbmodel", "CREATE TABLE SAME (ID INT PRIMARY KEY, NAME VARCHAR(20))",
				"CREATE TABLE DIFF (ID INT PRIMARY KEY, CODE VARCHAR(5) NOT NULL, NAME VARCHAR(20), GONE INT)",
				"CREATE TABLE ONLY1 (ID INT)", "CREATE TABLE USERS (ID INT PRIMARY KEY, EMAIL VARCHAR(40), NAME VARCHAR(20))");
		sql("db2compare", "CREATE TABLE SAME (ID INT PRIMARY KEY, NAME VARCHAR(20))",
				"CREATE TABLE DIFF (ID INT NOT NULL, CODE VARCHAR(5) NOT NULL PRIMARY KEY, NAME VARCHAR(30))",
				"CREATE TABLE USERS (ID INT PRIMARY KEY, NAME VARCHAR(20))");

		// One table pattern per line: "none" matches no table and yields "No tables matched.", and
		// X ends the run.
		String out = Console.run(dir, "same\ndiff\nonly1\nusers\nnone\nX\n", "goby.dbtool.Main");
		// Cuts the SAME report off at the next "Table Pattern" prompt, so "Matched." is checked
		// for SAME alone.
		String same = out.substring(out.indexOf("Table SAME"), out.indexOf("Table Pattern", out.indexOf("Table SAME")));
		assertTrue(out, same.contains("Matched."));
		String diff = out.substring(out.indexOf("Table DIFF"), out.indexOf("Table ONLY1"));
		// DIFF has ID, CODE, NAME and GONE in dbmodel but only three columns in db2compare, hence
		// 4 ~ 3.
		assertTrue(out, diff.contains("Columns Diff: 4 ~ 3"));
		assertTrue(out, diff.contains("GONE: NOT IN db2compare."));
		assertTrue(out, diff.contains("NAME: CHARACTER VARYING(20)-O ~ CHARACTER VARYING(30)-O"));
		assertTrue(out, diff.contains("PK Diff: ID ~ CODE"));
		assertFalse(out, diff.contains("Matched."));
		assertTrue(out, out.contains("Table ONLY1: NOT IN db2compare."));
		assertTrue(out, out.contains("No tables matched."));
		// the user's own USERS table, not H2's INFORMATION_SCHEMA.USERS as well
		assertEquals(out, 1, out.split("Table USERS").length - 1);
		// The trailing newline shows the USERS report stops at the column count.
		assertTrue(out, out.contains("Columns Diff: 3 ~ 2\n"));
	}

	@Test
	public void comparesKeyValues() throws Exception {
		sql("dbmodel", "CREATE TABLE ROWS1 (ID INT, K VARCHAR(5))", "INSERT INTO ROWS1 VALUES (1, 'a'), (2, 'b'), (3, 'c')",
				"CREATE TABLE ROWS2 (ID INT)", "INSERT INTO ROWS2 VALUES (1), (2), (5)");
		sql("db2compare", "CREATE TABLE ROWS1 (ID INT, K VARCHAR(5))", "INSERT INTO ROWS1 VALUES (1, 'a'), (2, 'x')",
				"CREATE TABLE ROWS2 (ID INT)", "INSERT INTO ROWS2 VALUES (1), (2), (7)");
		sql("dbmodel", "CREATE TABLE USERS (ID INT)", "INSERT INTO USERS VALUES (1)");
		sql("db2compare", "CREATE TABLE USERS (ID INT)", "INSERT INTO USERS VALUES (1)");

		// Answers per table are name, key fields and condition; an empty line means no condition.
		String out = Console.run(dir, "rows1\nid,k\n\nrows2\nid\nID < 5\nusers\nid\n\nX\n", "goby.dbtool.Main1");
		String rows1 = out.substring(out.indexOf("Key Fields"), out.indexOf("Table Name", out.indexOf("Key Fields")));
		// ROWS1 has keys 1::a, 2::b, 3::c against 1::a, 2::x: three rows to two, with the key
		// fields joined by "::".
		assertTrue(out, rows1.contains("Total Diff: 3 ~ 2"));
		assertTrue(out, rows1.contains("2::b\n3::c: NOT IN db2compare."));
		assertTrue(out, rows1.contains("2::x: NOT IN dbmodel."));
		// ROWS2, then USERS
		String rows2 = out.substring(out.indexOf("Condition", out.indexOf("Condition") + 1));
		assertEquals(out, 2, rows2.split("Matched.").length - 1);
	}

	@Test
	public void importsCsvIntoNewTable() throws Exception {
		File csv = tmp.newFile("items.csv");
		// The header suffixes #I, #F and #T choose INTEGER, DOUBLE and TIMESTAMP, while a bare
		// name stays VARCHAR. Dates are day first, so 01/02/2024 becomes 1 February.
		FileUtil.writeUTF8File(csv.getPath(), "\"Item Code\",2nd Qty#I,\"Unit Price#F\",Created#T\n"
				+ "\"A1\",3,\"2.5\",01/02/2024 13:45\nB2,4,1.25,\"15/12/2023 08:00\"\n");
		File bad = tmp.newFile("bad.csv");
		// The data row has three fields under a two-field header.
		FileUtil.writeUTF8File(bad.getPath(), "A,B\n1,2,3\n");
		File empty = tmp.newFile("empty.csv");
		File badTime = tmp.newFile("time.csv");
		FileUtil.writeUTF8File(badTime.getPath(), "When#T\nyesterday\n");
		File digits = tmp.newFile("digits.csv");
		FileUtil.writeUTF8File(digits.getPath(), "2024,Name\n1,a\n");

		Console console = new Console(dir).start("goby.dbtool.Main2");
		console.waitFor("DS File: ");
		// Checked once the first prompt is up: the child process no longer holds the config file
		// open.
		assertFalse(Console.isOpen(console.process.pid(), new File(dir, "config/demo_jdbc.properties")));
		// each bad file asks for the next; the input ends without X
		String out = console.finish(bad + "\n" + empty + "\n" + badTime + "\n" + digits + "\n" + csv + "\nitems\n");
		// Three rejections print the invalid-format message, and the date file shows the parse
		// error's own message.
		assertEquals(out, 3, out.split("DS File is invalid format.").length - 1);
		assertTrue(out, out.contains("Unparseable date: \"yesterday\"\n"));
		// The last rejection is followed by the DS File prompt, then the Table Name prompt, so the
		// next file is accepted.
		assertTrue(out, out.contains("DS File is invalid format.\n\n> DS File: \n> Table Name:"));
		assertTrue(out, out.contains("Rows Imported: 2"));
		assertFalse(out, out.contains("Exception"));

		Connection conn = DriverManager.getConnection("jdbc:h2:" + dir + "/data/demo;MODE=DB2", "sa", "");
		ResultSet rs = conn.getMetaData().getColumns(null, null, "ITEMS", null);
		String columns = "";
		while (rs.next()) {
			columns += rs.getString("COLUMN_NAME") + ":" + rs.getInt("DATA_TYPE") + " ";
		}
		// "Item Code" becomes ITEM_CODE and "2nd Qty" becomes ND_QTY: the leading digit is
		// dropped, spaces turn to underscores and the name is upper-cased.
		assertEquals("ITEM_CODE:" + Types.VARCHAR + " ND_QTY:" + Types.INTEGER + " UNIT_PRICE:" + Types.DOUBLE
				+ " CREATED:" + Types.TIMESTAMP + " ", columns);
		rs = conn.createStatement().executeQuery("SELECT * FROM ITEMS ORDER BY ITEM_CODE");
		rs.next();
		assertEquals("A1 3 2.5 2024-02-01 13:45:00.0", rs.getString(1) + " " + rs.getInt(2) + " " + rs.getDouble(3) + " "
				+ rs.getTimestamp(4));
		rs.next();
		assertEquals("B2 4 1.25 2023-12-15 08:00:00.0", rs.getString(1) + " " + rs.getInt(2) + " " + rs.getDouble(3) + " "
				+ rs.getTimestamp(4));
		conn.close();
	}
}

/*
 * Runs the code generator end to end on H2 and SQLite databases. Main is started in a child JVM
 * through Console with typed input, and the generated files are read back from the working folder;
 * other tests call DbMtPlugin and the type plugins directly. setUp creates the tables in an H2
 * file database in DB2 mode under the temporary folder, which each test uses as its working
 * folder, so every test starts from fresh tables and copies of config and template.
 */
package goby.codegen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import goby.Console;
import goby.codegen.config.PluginXmlParser;
import goby.codegen.objectmodel.Entity;
import goby.codegen.objectmodel.PluginXml;
import goby.codegen.objectmodel.Property;
import goby.codegen.plugin.AS3Plugin;
import goby.codegen.plugin.CSharpPlugin;
import goby.codegen.plugin.DbMtPlugin;
import goby.codegen.plugin.IPlugin;
import goby.codegen.plugin.TH5ExtPlugin;
import goby.jdbc.ConnectionFactory;
import goby.jdbc.DataSource;
import goby.util.FileUtil;

import java.io.File;
import java.sql.Connection;
import java.sql.DriverManager;
import java.util.HashMap;
import java.util.Map;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class CodegenTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	File dir;

	@Before
	public void setUp() throws Exception {
		dir = tmp.getRoot();
		// the database of the shipped config/jdbc_db2.properties, in the test's working folder
		sql("jdbc:h2:" + dir + "/data/sample;MODE=DB2", "CREATE TABLE DEPT (DEPT_ID INT GENERATED ALWAYS AS IDENTITY PRIMARY KEY, NAME VARCHAR(40) NOT NULL)",
				"CREATE TABLE EMP_SKILL (DEPT_ID INT NOT NULL, EMP_NO VARCHAR(10) NOT NULL, SINCE DATE, RATE DOUBLE NOT NULL, "
						+ "PRIMARY KEY (DEPT_ID, EMP_NO), CONSTRAINT FK_DEPT FOREIGN KEY (DEPT_ID) REFERENCES DEPT (DEPT_ID))",
				"CREATE TABLE EMPXSKILL (OTHER INT)", "CREATE TABLE USERS (USER_ID INT PRIMARY KEY, LOGIN VARCHAR(40) NOT NULL, AGE INT)");
	}

	/**
	 * Opens a plain connection as sa with an empty password, runs the statements in turn and
	 * closes it.
	 */
	static void sql(String url, String... statements) throws Exception {
		Connection conn = DriverManager.getConnection(url, "sa", "");
		for (String statement : statements) {
			conn.createStatement().execute(statement);
		}
		conn.close();
	}

	/**
	 * Generated classes land under generated/ in the folder of package com.example.domain, as the
	 * shipped templates write them.
	 */
	String generated(String name) throws Exception {
		return FileUtil.readUTF8File(new File(dir, "generated/com/example/domain/" + name).getPath());
	}

	@Test
	public void writesEntityAndSqlOfEachTable() throws Exception {
		// Three lowercase names on one line, then X; the output numbers the tables in typed order
		// and in upper case, so EMP_SKILL is [2].
		String out = Console.run(dir, "dept emp_skill users\nX\n", "goby.codegen.Main");
		assertTrue(out, out.contains("[2] Table EMP_SKILL:"));

		String dept = generated("Dept.java");
		assertTrue(dept, dept.contains("package com.example.domain;"));
		assertTrue(dept, dept.contains("import javax.persistence.OneToMany;"));
		assertTrue(dept, dept.contains("@Table(name = \"DEPT\")\npublic class Dept implements Serializable {"));
		// DEPT has a single key, so it gets a plain @Id field, while EMP_SKILL below has two key
		// columns.
		assertTrue(dept, dept.contains("\t@Id\n\t@Column(name=\"DEPT_ID\")\n\tprivate Integer dept_id;"));
		assertTrue(dept, dept.contains("public String getName() {"));

		String emp = generated("Emp_skill.java");
		assertTrue(emp, emp.contains("import java.util.Date;"));
		assertTrue(emp, emp.contains("import javax.persistence.ManyToOne;"));
		assertTrue(emp, emp.contains("import javax.persistence.EmbeddedId;"));
		assertTrue(emp, emp.contains("\t@Column(name=\"SINCE\")\n\t@Temporal(TemporalType.DATE)\n\tprivate Date since;"));
		assertTrue(emp, emp.contains("\tprivate double rate;"));
		// A composite key puts no @Id on the entity; its columns move into the nested Key class
		// instead.
		assertFalse(emp, emp.contains("@Id"));
		// the composite key is an embedded id of a key class holding the key columns
		assertTrue(emp, emp.contains("\t@Embeddable\n\tpublic static class Key implements java.io.Serializable {\n\n"
				+ "\t\t@Column(name=\"DEPT_ID\")\n\t\tprivate Integer dept_id;\n\n\t\t@Column(name=\"EMP_NO\")\n\t\tprivate String emp_no;"));
		assertTrue(emp, emp.contains("\t\tpublic String getEmp_no() {"));
		assertTrue(emp, emp.contains("\t@EmbeddedId\n\tprivate Key key;"));
		// The key column emp_no must not also remain a plain field in front of SINCE.
		assertFalse(emp, emp.contains("\tprivate String emp_no;\n\n\t@Column(name=\"SINCE\")"));
		// EMPXSKILL matches the pattern EMP_SKILL, so a column named OTHER here would mean its
		// columns were mixed in.
		assertFalse(emp, emp.contains("other"));

		// the user's own USERS table, not H2's INFORMATION_SCHEMA.USERS
		String users = generated("Users.java");
		// keys and nullable columns take types that hold null
		assertTrue(users, users.contains("\t@Id\n\t@Column(name=\"USER_ID\")\n\tprivate Integer user_id;"));
		assertTrue(users, users.contains("\tprivate String login;"));
		assertTrue(users, users.contains("\tprivate Integer age;"));
		// No user_name column may appear, so no other table named USERS contributed columns.
		assertFalse(users, users.contains("user_name"));

		String deptSql = generated("DeptSql.sql");
		// the identity key is left out of the insert
		assertTrue(deptSql, deptSql.contains("INSERT INTO DEPT\n\t\t(\n\t\t\tname\n"));
		// The delete uses the alias built for DEPT, d, and the @-prefixed parameter of the key.
		assertTrue(deptSql, deptSql.contains("DELETE FROM DEPT d\n\t\tWHERE\n\t\t\td.dept_id=@dept_id"));
		String empSql = generated("Emp_skillSql.sql");
		// A composite key joins its conditions with AND in key order, under the alias es built for
		// EMP_SKILL.
		assertTrue(empSql, empSql.contains("es.dept_id=@dept_id AND\n\t\t\tes.emp_no=@emp_no"));
		// With no identity key, the insert lists every column in ordinal order.
		assertTrue(empSql, empSql.contains("@dept_id,@emp_no,@since,@rate"));
	}

	@Test
	public void reloadsTemplatesSkipsDisabledAndReportsMissingTables() throws Exception {
		// One Console serves two rounds of input: the program keeps running while template.xml is
		// edited, and R makes it reload.
		Console console = new Console(dir);
		File xml = new File(dir, "template/template.xml");
		String shipped = FileUtil.readUTF8File(xml.getPath());
		String copy = "<template id=\"copy\" location=\"java/Entity.vm\" saveTo=\"copies\" ext=\"txt\" />\n</templateXml>";
		// a second packages block, whose package stands under one of the first block
		String dao = "<packages><package id=\"dao\" value=\"dao\" parent=\"domain\" /></packages>\n";
		// The empty value="" becomes out, which places the extra copy template's output under
		// out/copies.
		String withCopy = shipped.replace("value=\"\"", "value=\"out\"").replace("</templateXml>", dao + copy);
		// The first round sees every sql template disabled, so no DeptSql.sql may appear.
		FileUtil.writeUTF8File(xml.getPath(), withCopy.replace("ext=\"sql\"", "ext=\"sql\" disabled=\"true\""));

		// nope comes before dept: the missing table is reported and the run still goes on to write
		// Dept.
		console.start("goby.codegen.Main").type("nope dept\n").waitFor("Done!");
		assertTrue(console.output(), console.output().contains("Table NOPE does not exist."));
		assertTrue(new File(dir, "generated/com/example/domain/Dept.java").exists());
		assertTrue(new File(dir, "out/copies/Dept.txt").exists());
		assertFalse(new File(dir, "generated/com/example/domain/DeptSql.sql").exists());

		// Restores the sql templates before R; finish then sends dept and X and closes standard
		// input.
		FileUtil.writeUTF8File(xml.getPath(), withCopy);
		String out = console.finish("R\ndept\nX\n");
		assertTrue(out, out.contains("Re-loading Template Configuration"));
		assertTrue(generated("DeptSql.sql").contains("INSERT INTO DEPT"));

		// With the whole template file disabled the run still ends with Done! but writes no
		// Dept.java; the old output is renamed away first so a stale file cannot pass the check.
		FileUtil.writeUTF8File(xml.getPath(), shipped.replace("<templateXml ", "<templateXml disabled=\"true\" "));
		new File(dir, "generated").renameTo(new File(dir, "old"));
		out = Console.run(dir, "dept\nX\n", "goby.codegen.Main");
		assertTrue(out, out.contains("Done!"));
		assertFalse(new File(dir, "generated/com/example/domain/Dept.java").exists());
	}

	/**
	 * Implements IPlugin directly without PluginBase, so the parser must reject it.
	 */
	public static class BarePlugin implements IPlugin {
		public Integer getOrder() {
			return 1;
		}

		public void doPlugin(Entity entity) {
		}
	}

	@Test
	public void pluginClassMustExtendPluginBase() throws Exception {
		File xml = new File(dir, "plugin.xml");
		FileUtil.writeUTF8File(xml.getPath(), "<plugins><plugin class=\"" + BarePlugin.class.getName() + "\" /></plugins>");
		// The parse must throw IllegalArgumentException naming PluginBase; reaching fail() means
		// the class was accepted.
		try {
			new PluginXmlParser().doParse(xml.getPath(), new PluginXml());
			fail();
		} catch (IllegalArgumentException e) {
			assertTrue(e.getMessage(), e.getMessage().contains("must extend PluginBase class"));
		}
	}

	/**
	 * Reads the table as Main does, then runs the plugin; returns the properties' data types or
	 * converters by column.
	 */
	static Map<String, String> runPlugin(String driver, String url, String table, IPlugin plugin, boolean converters)
			throws Exception {
		Entity entity = read(driver, url, table);
		plugin.doPlugin(entity);
		Map<String, String> types = new HashMap<String, String>();
		for (Property property : entity.getPropertyList()) {
			types.put(property.getColumnName(), converters ? property.getConverter() : property.getDataType());
		}
		return types;
	}

	/**
	 * Each call builds a new ConnectionFactory, so each read gets its own connection.
	 */
	static Entity read(String driver, String url, String table) throws Exception {
		DataSource dataSource = new DataSource();
		dataSource.setDriverClass(driver);
		dataSource.setUrl(url);
		dataSource.setUserName("sa");
		dataSource.setPassword("");
		DbMtPlugin dbMtPlugin = new DbMtPlugin();
		dbMtPlugin.setConnectionFactory(new ConnectionFactory(dataSource));
		Entity entity = new Entity();
		entity.setTableName(table);
		entity.setDataSource(dataSource);
		dbMtPlugin.doPlugin(entity);
		return entity;
	}

	@Test
	public void pluginsFillTypesAndConverters() throws Exception {
		String sqlite = "jdbc:sqlite:" + dir + "/as3.db";
		sql(sqlite, "CREATE TABLE T (ID INTEGER PRIMARY KEY, NAME VARCHAR(20), BIG BIGINT, AT DATETIME, AMT REAL, DATA BLOB, X NUMERIC)");
		Map<String, String> as3 = runPlugin("org.sqlite.JDBC", sqlite, "T", new AS3Plugin(), false);
		assertEquals("int", as3.get("ID"));
		assertEquals("String", as3.get("NAME"));
		assertEquals("Number", as3.get("BIG"));
		assertEquals("Date", as3.get("AT"));
		assertEquals("Number", as3.get("AMT"));
		assertEquals("ByteArray", as3.get("DATA"));
		// NUMERIC has no AS3 mapping here and falls back to Object.
		assertEquals("Object", as3.get("X"));
		// SQLite names every foreign key "": each referenced table still gets its own FK
		sql(sqlite, "CREATE TABLE PROJ (PROJ_ID INTEGER PRIMARY KEY)",
				"CREATE TABLE ASSIGN (ID INTEGER REFERENCES T (ID), PROJ_ID INTEGER REFERENCES PROJ (PROJ_ID))");
		assertEquals(2, read("org.sqlite.JDBC", sqlite, "ASSIGN").getImpFkList().size());

		// DB_CLOSE_DELAY=-1 keeps the in-memory database alive after sql closes its connection, so
		// the plugins' own connections still see the tables.
		String h2 = "jdbc:h2:mem:plugins;DB_CLOSE_DELAY=-1";
		sql(h2, "CREATE TABLE T (ID INT PRIMARY KEY, BIG BIGINT, N INT NOT NULL, AT TIMESTAMP, NAME VARCHAR(9))",
				"CREATE TABLE LINE (CODE VARCHAR(9) PRIMARY KEY, NOTE VARCHAR(9), QTY DOUBLE, LINE_ITEM_NO DOUBLE, "
						+ "UNIT_PRICE DOUBLE, TOTAL_AMT DOUBLE, EXCH_RATE DOUBLE, OTHER DOUBLE)");
		as3 = runPlugin("org.h2.Driver", h2, "T", new AS3Plugin(), false);
		assertEquals("int", as3.get("ID"));
		assertEquals("Number", as3.get("BIG"));
		assertEquals("Date", as3.get("AT"));

		Map<String, String> cs = runPlugin("org.h2.Driver", h2, "T", new CSharpPlugin(), false);
		// NOT NULL N gives plain int, while nullable BIG and AT get the nullable C# forms with ?;
		// string takes none.
		assertEquals("int", cs.get("N"));
		assertEquals("long?", cs.get("BIG"));
		assertEquals("DateTime?", cs.get("AT"));
		assertEquals("string", cs.get("NAME"));

		// Each converter follows the column: the key CODE gets idTrim, the other text trim, and
		// each DOUBLE a rounding by its name, e.g. UNIT_PRICE gives SynRound.unitAmt, while OTHER
		// gets none.
		Map<String, String> th5 = runPlugin("org.h2.Driver", h2, "LINE", new TH5ExtPlugin(), true);
		assertEquals("SynString.idTrim", th5.get("CODE"));
		assertEquals("SynString.trim", th5.get("NOTE"));
		assertEquals("SynRound.qty", th5.get("QTY"));
		assertEquals("SynRound.lineItem", th5.get("LINE_ITEM_NO"));
		assertEquals("SynRound.unitAmt", th5.get("UNIT_PRICE"));
		assertEquals("SynRound.amt", th5.get("TOTAL_AMT"));
		assertEquals("SynRound.exchangeRate", th5.get("EXCH_RATE"));
		assertEquals(null, th5.get("OTHER"));
	}
}

/*
 * Runs the code generator as a console program. It takes the JDBC, template, plugin and Velocity
 * file paths from command-line options or fixed defaults, checks the database connection at
 * start-up, and parses the template and plugin XML files once. It then loops forever, reading
 * space-separated table names. For each table, the plugin executor fills an Entity, starting from
 * a database plugin added here, and a Task renders it against the shared TemplateXml. Typing R
 * re-parses the template file, and a failure on one table is logged without ending the loop.
 */
package goby.codegen;

import goby.codegen.config.PluginXmlParser;
import goby.codegen.config.TemplateXmlParser;
import goby.codegen.objectmodel.Entity;
import goby.codegen.objectmodel.PluginXml;
import goby.codegen.objectmodel.Task;
import goby.codegen.objectmodel.TemplateXml;
import goby.codegen.plugin.DbMtPlugin;
import goby.codegen.plugin.PluginExecutor;
import goby.codegen.util.VelocityUtil;
import goby.jdbc.ConnectionFactory;
import goby.jdbc.DataSource;
import goby.jdbc.IConnectionFactory;
import goby.util.CmdUtil;
import goby.util.Log;
import goby.util.StringUtil;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.Map;
import java.util.Properties;

public class Main {

	/**
	 * Default paths are relative to the working directory; each can be replaced with the -jdbc,
	 * -template, -plugin or -velocity option.
	 */
	public static final String JDBC_CONFIG_FILE = "./config/jdbc_db2.properties";

	public static final String DEFAULT_TEMPLATE_XML = "./template/template.xml";

	public static final String DEFAULT_PLUGIN_XML = "./config/plugin.xml";

	public static final String VELOCITY_FILE = "./config/velocity.properties";

	public static final String GENERATED_PATH = "generated";

	public static void main(String[] args) {

		BufferedReader inputReader = new BufferedReader(new InputStreamReader(
				System.in));

		try {

			TemplateXml templateXml = new TemplateXml();

			PluginXml pluginXml = new PluginXml();

			Map<String, String> argsMap = CmdUtil.parseArgs(args);

			String jdbcConfigFile = null;
			if (argsMap.containsKey("-jdbc")) {
				jdbcConfigFile = argsMap.get("-jdbc");
			} else {
				jdbcConfigFile = JDBC_CONFIG_FILE;
			}

			if (argsMap.containsKey("-template")) {
				templateXml.setFileLocation(argsMap.get("-template"));
			} else {
				templateXml.setFileLocation(DEFAULT_TEMPLATE_XML);
			}

			if (argsMap.containsKey("-plugin")) {
				pluginXml.setFileLocation(argsMap.get("-plugin"));
			} else {
				pluginXml.setFileLocation(DEFAULT_PLUGIN_XML);
			}

			if (argsMap.containsKey("-velocity")) {
				VelocityUtil.initVelocity(argsMap.get("-velocity"));
			} else {
				VelocityUtil.initVelocity(VELOCITY_FILE);
			}
			
			Log.log____("/*---------------------------------------------------------------------------*/",false);
			Log.log____("               Welcome to Goby Generator.", false);
			Log.log____("               Written by Sam Rivers <sam.rivers@mail.example>", false);
			Log.log____("/*---------------------------------------------------------------------------*/",true);

			Log.log____("Checking connection ...");
			Properties configs = new Properties();
			try (FileInputStream configIn = new FileInputStream(jdbcConfigFile)) {
				configs.load(configIn);
			}
			DataSource dataSource = DataSource.createInstance(configs);
			IConnectionFactory connectionFactory = new ConnectionFactory(
					dataSource);
			// Called only as a start-up check of the connection settings; the returned connection
			// is not kept here.
			connectionFactory.getThreadConnection();

			Log.log____(String.format(
					"Loading Template Configuration (%s).....",
					templateXml.getFileLocation()));
			TemplateXmlParser tplParser = new TemplateXmlParser();
			tplParser.doParse(templateXml.getFileLocation(), templateXml);

			Log.log____(String.format("Loading Plugin Configuration (%s).....",
					pluginXml.getFileLocation()));
			PluginXmlParser pluginParser = new PluginXmlParser();
			pluginParser.doParse(pluginXml.getFileLocation(), pluginXml);

			// add DbMtPlugin to work with configured data source
			DbMtPlugin dbMtPlugin = new DbMtPlugin();
			// The database plugin gets the lowest int order and the head of the list. It is added
			// after parsing, so the order assignment in PluginXmlParser never sees it.
			dbMtPlugin.setOrder(Integer.MIN_VALUE);
			dbMtPlugin.setConnectionFactory(connectionFactory);
			pluginXml.getPluginList().add(0, dbMtPlugin);

			PluginExecutor pluginExecutor = new PluginExecutor();
			pluginExecutor.setPluginXml(pluginXml);

			Log.logln____();

			// The loop has no exit of its own; it ends only when an exception reaches the outer
			// catch.
			for (;;) {
				String tables = CmdUtil.readUCLine("Enter Tables: ",
						inputReader);

				if (tables.toUpperCase().equals("R")) {
					// Parsing only adds to the template list and package map, so they are cleared
					// first; a second parse over the old entries would fail the duplicate package
					// id check.
					templateXml.Reset();
					tplParser.doParse(templateXml.getFileLocation(), templateXml);
					Log.log____(String.format(
							"Re-loading Template Configuration (%s).....",
							templateXml.getFileLocation()));
					continue;
				}
				
				if (StringUtil.isBlank(tables)) {
					continue;
				}

				// Splitting on single spaces leaves empty tokens between repeated spaces, and the
				// blank check below skips them without advancing idx; for example "a  b" yields a,
				// an empty token and b, numbered 1 and 2.
				String[] tableNames = tables.split(" ");

				int idx = 0;
				Log.logln____();
				for (String table : tableNames) {
					table = StringUtil.trimString(table);

					if (StringUtil.isBlank(table)) {
						continue;
					}

					table = table.toUpperCase();
					Log.log____(String.format("[%s] Table %s:", ++idx, table));

					// Errors are caught per table, so one bad table does not stop the rest of the
					// line or the loop.
					try {
						Entity entity = new Entity();
						entity.setTableName(table);
						entity.setDataSource(dataSource);

						pluginExecutor.doPlugin(entity);

						if (entity.getKeyList().isEmpty()) {
							Log.log____(String.format(
									"Table %s has NO KEY!", table));
						}

						Task task = new Task();
						task.setEntity(entity);
						task.setTemplateXml(templateXml);

						task.doRun();

						Log.log____("Done!");
					} catch (Exception e) {
						e.printStackTrace();
						Log.error____(e.getMessage());
					}

				}

				Log.logln____();
			}

		} catch (Exception e) {
			e.printStackTrace();
			Log.error____(e.getMessage());
		} finally {
			try {
				// Waits for one more character of input before closing, so the console stays open
				// after a fatal error.
				inputReader.read();
				inputReader.close();
			} catch (IOException e) {
			}
		}
	}
}

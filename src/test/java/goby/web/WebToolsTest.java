package goby.web;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import goby.Console;

import java.awt.GraphicsEnvironment;
import java.awt.Toolkit;
import java.awt.datatransfer.DataFlavor;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.After;
import org.junit.Assume;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

/**
 * The web tools against pages this test serves on localhost.
 */
public class WebToolsTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	HttpServer server;

	String url;

	/** One entry per request: its time in milliseconds and its User-Agent header. */
	final List<Long> times = Collections.synchronizedList(new ArrayList<Long>());
	final List<String> agents = Collections.synchronizedList(new ArrayList<String>());

	@Before
	public void setUp() throws Exception {
		server = HttpServer.create(new InetSocketAddress("localhost", 0), 0);
		server.start();
		url = "http://localhost:" + server.getAddress().getPort() + "/page";
	}

	@After
	public void tearDown() {
		server.stop(0);
	}

	/**
	 * Serves the pages in turn, the last one again once all have been served. A "broken" page
	 * ends short of its length, as a dropped connection does.
	 */
	void serve(final String... pages) {
		server.createContext("/page", new HttpHandler() {
			@Override
			public void handle(HttpExchange exchange) throws java.io.IOException {
				times.add(System.currentTimeMillis());
				agents.add(exchange.getRequestHeaders().getFirst("User-Agent"));
				String page = pages[Math.min(times.size(), pages.length) - 1];
				byte[] body = page.getBytes("UTF-8");
				exchange.getResponseHeaders().add("Content-Type", "text/html; charset=UTF-8");
				exchange.sendResponseHeaders(200, page.equals("broken") ? 100 : body.length);
				OutputStream out = exchange.getResponseBody();
				out.write(body);
				out.close();
			}
		});
	}

	static String mailRow(String from, String subject, String date) {
		return "<tr class=\"msgnew\"><td>0</td><td>1</td><td>2</td><td>3</td><td title=\"" + from + "\">name</td><td>5</td>"
				+ "<td><div><a href=\"#\">" + subject + "</a></div></td><td>" + date + "</td><td>2 KB</td></tr>";
	}

	static int count(String text, String part) {
		return text.split(java.util.regex.Pattern.quote(part), -1).length - 1;
	}

	@Test
	public void mailAlertLogsNewMailOfTheSendersOnceAndPlaysTheSound() throws Exception {
		// four read rows first: the new mails stand at the fifth and sixth row
		String read = mailRow("dave@mail.example", "Read", "09:00").replace("msgnew", "msgread");
		// the first page's row lacks its cells
		serve("<html><body><table><tr class=\"msgnew\"><td>0</td></tr></table></body></html>",
				"<html><body><table>" + read + read + read + read + mailRow("alice@mail.example", "Hello from Alice", "10:00")
				+ mailRow("bob@mail.example", "Hello from Bob", "10:05") + "</table></body></html>");
		Console console = new Console(tmp.getRoot()).start("goby.mailalerting.Main", "-url", url, "-from",
				"carol;alice", "-interval", "1");
		for (int i = 0; i < 600 && times.size() < 3; i++) {
			Thread.sleep(100);
		}
		console.process.destroy();
		console.process.waitFor();
		String out = console.output();
		assertTrue(out, times.size() >= 3);
		assertTrue(out, out.contains("java.lang.IndexOutOfBoundsException"));
		assertTrue(out, out.contains("[1] [alice@mail.example] Hello from Alice"));
		assertEquals(out, 1, count(out, "Hello from Alice"));
		assertFalse(out, out.contains("Bob"));
		assertEquals(out, 1, count(out, "[sound stand-in] played PCM_UNSIGNED 8000.0 Hz"));
		assertTrue(agents.toString(), agents.get(0).contains("goby-tools"));
	}

	@Test
	public void vbidCountsAcceptedBidsUpToTheMaxAtTheInterval() throws Exception {
		// the broken reply is no bid
		serve("bid accepted", "bid rejected", "broken", "bid rejected", "bid accepted");
		String out = Console.run(tmp.getRoot(), "\nY\ny\nn\n", "goby.vbid.Main", "-url", url, "-bidmax", "2",
				"-bidinterval", "0.5");
		// two restarts, two accepted bids each
		assertEquals(out, 3, count(out, "Max bid (2) reached!. Re-start? [Y]"));
		assertEquals(out, 9, times.size());
		for (int i = 1; i < 3; i++) {
			assertTrue(times.toString(), times.get(i) - times.get(i - 1) >= 450);
		}
		assertTrue(agents.toString(), agents.get(0).contains("goby-tools"));
	}

	@Test
	public void youtubeListsLinksAndFillsTheClipboard() throws Exception {
		Assume.assumeFalse("needs a display", GraphicsEnvironment.isHeadless());
		// a minified line with two links and one with no quote after it
		serve("<a href=\"/watch?v=abc123\">a</a>\n"
				+ "<a href=\"/watch?v=def456\">b</a><a href=\"/watch?v=ghi789\">c</a> /watch?v=zzz\n"
				+ "<a href=\"/watch?v=abc123\">again</a>\n");
		Console console = new Console(tmp.getRoot()).start("goby.youtube.Main");
		String out = console.type(url + "\n").waitFor("found.");
		assertTrue(out, out.contains("3 found."));
		assertTrue(out, out.contains(" http://www.youtube.com/watch?v=abc123\n"));
		String clip = (String) Toolkit.getDefaultToolkit().getSystemClipboard().getData(DataFlavor.stringFlavor);
		assertEquals(3, count(clip, "\r\n"));
		assertTrue(clip, clip.contains("http://www.youtube.com/watch?v=ghi789\r\n"));

		// a page the server does not have, then a bad url: each asks again
		out = console.finish(url.replace("/page", "/missing") + "\nnot a url\nX\n");
		assertTrue(out, out.contains("java.io.FileNotFoundException"));
		assertTrue(out, out.contains("Url is invalid."));
	}
}

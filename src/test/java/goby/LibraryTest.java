/*
 * Checks the library helpers one behaviour per test: validation messages and their keys, extension
 * filtering during a file walk, files closed after failing reads and writes, ordered text sets,
 * day differences, blank checks and per-thread JDBC connections. Some checks read Linux's /proc
 * and write /dev/full, so they need a Linux host.
 */
package goby;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import goby.codegen.objectmodel.Property;
import goby.codegen.validator.Message;
import goby.codegen.validator.ValidationResult;
import goby.codegen.validator.ValidationUtils;
import goby.filetraversing.FileFilterByExt;
import goby.filetraversing.IndexingAction;
import goby.filetraversing.TraversingUtil;
import goby.jdbc.ConnectionFactory;
import goby.jdbc.DataSource;
import goby.util.Assert;
import goby.util.Cookies;
import goby.util.DateUtil;
import goby.util.FileUtil;
import goby.util.TextSet;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.PrintStream;
import java.sql.Connection;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.Properties;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class LibraryTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@Test
	public void validationCollectsMessagesUnderTheirKeys() {
		ValidationResult result = new ValidationResult();
		// validateRequired passes on "x" and on 0 while its flag is false; it fails on blank text,
		// and on 0 once the flag is true, each failure adding one errors.required message.
		assertTrue(ValidationUtils.validateRequired("x", false, result, "name"));
		assertTrue(ValidationUtils.validateRequired(0, false, result, "count"));
		assertFalse(ValidationUtils.validateRequired("  ", false, result, "name"));
		assertFalse(ValidationUtils.validateRequired(0, true, result, "count"));
		// Each compare fails on the value that breaks it, e.g. 2 < 2 and 3 <= 2, adding one
		// message with both field keys as params.
		assertTrue(ValidationUtils.validateLT(1, 2, result, "a", "b"));
		assertFalse(ValidationUtils.validateLT(2, 2, result, "a", "b"));
		assertTrue(ValidationUtils.validateLE(2, 2, result, "a", "b"));
		assertFalse(ValidationUtils.validateLE(3, 2, result, "a", "b"));
		assertTrue(ValidationUtils.validateGT(3, 2, result, "a", "b"));
		assertFalse(ValidationUtils.validateGT(2, 2, result, "a", "b"));
		assertTrue(ValidationUtils.validateGE(2, 2, result, "a", "b"));
		assertFalse(ValidationUtils.validateGE(1, 2, result, "a", "b"));
		// a missing value is not compared
		assertTrue(ValidationUtils.validateLT(null, 2, result, "a", "b"));
		// a null tick is an unticked row; the ticked row behind it still needs its name
		Property ticked = new Property();
		ticked.setIsNullable(true);
		assertFalse(ValidationUtils.validators.validateRequiredFields(Arrays.asList(new Property(), ticked),
				"isNullable", "name", false, result, "errors.rows"));
		// a field that cannot be read fails the check
		assertFalse(ValidationUtils.validators.validateRequiredFields(Arrays.asList(ticked), "", "nope", false, result,
				"errors.unread"));

		// Flattens each message to key plus params so the full order is checked in one assert;
		// every passing check added nothing.
		List<String> keys = new ArrayList<String>();
		for (Message message : result) {
			keys.add(message.getKey() + Arrays.asList(message.getParams()));
		}
		assertEquals(Arrays.asList("errors.required[name]", "errors.required[count]", "errors.compare_lt[a, b]",
				"errors.compare_le[a, b]", "errors.compare_gt[a, b]", "errors.compare_ge[a, b]", "errors.rows[]",
				"errors.unread[]"), keys);
	}

	@Test
	public void fileWalkFiltersByExtensionAndPrintsIndexedNames() throws Exception {
		File dir = tmp.getRoot();
		new File(dir, "cd1").mkdir();
		new File(dir, "cd1/track7.MP3").createNewFile();
		new File(dir, "intro.mp3").createNewFile();
		new File(dir, "track8.txt").createNewFile();
		// The extension matches case-insensitively and only at the end of the name.
		assertTrue(new FileFilterByExt("jar|mp3").filterOn("cd1/A.Mp3"));
		assertFalse(new FileFilterByExt("jar|mp3").filterOn("a.mp3.txt"));

		PrintStream stdout = System.out;
		ByteArrayOutputStream printed = new ByteArrayOutputStream();
		// The walk's names come out on System.out, so it is captured and restored in finally even
		// if the walk throws.
		System.setOut(new PrintStream(printed, true));
		try {
			TraversingUtil.traverse(dir.getPath(), FileFilterByExt.MP3_FILTER, new IndexingAction("song_%s.%s", 3));
		} finally {
			System.setOut(stdout);
		}
		// Walk order is not fixed, so the printed names are split and sorted first.
		List<String> names = new ArrayList<String>(Arrays.asList(printed.toString().trim().split("\\s+")));
		Collections.sort(names);
		long modified = new File(dir, "intro.mp3").lastModified();
		// track7.MP3 takes its digits padded to three as song_007, intro.mp3 without digits takes
		// its modified time, each extension keeps its case, and track8.txt is filtered out.
		assertEquals(Arrays.asList(dir + "/cd1/song_007.MP3", dir + "/song_" + modified + ".mp3"), names);
	}

	@Test
	public void filesAreClosedOnFailuresToo() throws Exception {
		// Reading /proc/self/mem from offset 0 and writing past the buffer of /dev/full both fail
		// after the file is opened; the copy fails because the target folder is missing.
		File mem = new File("/proc/self/mem");
		File in = tmp.newFile("in.txt");
		File full = new File("/dev/full");
		char[] big = new char[100000];
		Arrays.fill(big, 'x');
		for (int i = 0; i < 4; i++) {
			try {
				if (i == 0) {
					FileUtil.readFileAsLines(mem.getPath());
				} else if (i == 1) {
					FileUtil.readUTF8File(mem.getPath());
				} else if (i == 2) {
					FileUtil.writeUTF8File(full.getPath(), new String(big));
				} else {
					FileUtil.copyFile(in, new File(tmp.getRoot(), "missing/out.txt"));
				}
				fail();
			} catch (IOException e) {
				// After each failure none of the three files may still be open in this JVM's own
				// descriptor table.
				assertFalse(Console.isOpen("self", mem) || Console.isOpen("self", full) || Console.isOpen("self", in));
			}
		}

		// persist must release the file too, and a fresh Cookies reads the value back.
		Cookies cookies = new Cookies(in.getPath());
		cookies.setProperty("a", "1");
		cookies.persist();
		assertFalse(Console.isOpen("self", in));
		assertEquals("1", new Cookies(in.getPath()).getProperty("a"));
	}

	@Test
	public void textSetKeepsOrderAndDropsRepeats() {
		TextSet set = new TextSet("|");
		// Repeats are dropped on parse and on add, and each entry keeps its first position.
		set.doParse("b|a|b|c");
		set.add("a");
		assertEquals("b|a|c", set.toString());
	}

	static Date date(int day, int hour) {
		// Month is zero-based in GregorianCalendar, hence Calendar.JANUARY; the time is local.
		return new GregorianCalendar(2024, Calendar.JANUARY, day, hour, 0).getTime();
	}

	@Test
	public void daysDifferenceCountsFromMidnight() {
		// 1 January 2024 is a Monday
		assertEquals(2, DateUtil.getDaysDifference(date(1, 9), date(3, 11)));
		// Swapping the dates gives the same count, and hours within one day don't count: 23:00 to
		// 01:00 on the 1st gives 0.
		assertEquals(2, DateUtil.getDaysDifference(date(3, 11), date(1, 9)));
		assertEquals(0, DateUtil.getDaysDifference(date(1, 23), date(1, 1)));
	}

	@Test(expected = IllegalArgumentException.class)
	public void notBlankRejectsSpaces() {
		Assert.notBlank____("   ", "blank");
	}

	@Test
	public void connectionFactoryKeepsOneConnectionPerThread() throws Exception {
		Properties configs = new Properties();
		configs.setProperty("driverClass", "org.h2.Driver");
		configs.setProperty("url", "jdbc:h2:mem:library");
		// Only driver and URL are set; user name and password stay null.
		final ConnectionFactory factory = new ConnectionFactory(DataSource.createInstance(configs));
		Connection conn = factory.getThreadConnection();
		assertSame(conn, factory.getThreadConnection());

		final Connection[] other = new Connection[1];
		Thread thread = new Thread() {
			@Override
			public void run() {
				try {
					other[0] = factory.getThreadConnection();
				} catch (Exception e) {
					throw new RuntimeException(e);
				}
			}
		};
		thread.start();
		// join makes other[0] visible to this thread before it is compared.
		thread.join();
		assertNotSame(conn, other[0]);

		conn.close();
		// Once the thread's connection is closed, the factory opens a new one instead of returning
		// the closed one.
		Connection reopened = factory.getThreadConnection();
		assertFalse(reopened.isClosed());
		assertNotSame(conn, reopened);
	}
}

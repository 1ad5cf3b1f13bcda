/*
 * Runs the file tools as separate processes and checks the files they write. `mobipocket`, `mp3`
 * and `sqltool` are driven through `Console` with one answer per prompt. The helpers `utf16Frame`
 * and `mp3` build tagged MP3 files byte by byte, and `bytes` reads results back for exact
 * comparison. The TH5 converter is called in-process through `Th5Frame.traverse`, with a shared
 * `TreeMap` collecting the extracted messages. The window test runs only when a display is
 * present.
 */
package goby.filetools;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import goby.Console;
import goby.util.FileUtil;
import goby.util.th5.Th5Frame;
import goby.util.th5.Th5JsfConverter;

import java.awt.Frame;
import java.awt.GraphicsEnvironment;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import org.farng.mp3.MP3File;
import org.farng.mp3.id3.ID3v1_1;
import org.junit.Assume;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class FileToolsTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	static byte[] bytes(File file) throws Exception {
		return Files.readAllBytes(file.toPath());
	}

	@Test
	public void mobipocketCopiesPageImagesUnderThePrefix() throws Exception {
		File dir = tmp.getRoot();
		new File(dir, "img").mkdir();
		byte[] jpg = { 1, 2, 3, (byte) 0xFF };
		byte[] png = { 9, 8, 7 };
		Files.write(new File(dir, "img/p1.jpg").toPath(), jpg);
		Files.write(new File(dir, "img/p2.png").toPath(), png);
		File xml = new File(dir, "book.xml");
		FileUtil.writeUTF8File(xml.getPath(),
				"<pages><page><img src=\"img/p1.jpg\"/></page><page><img src=\"img/p2.png\"/></page></pages>");

		// The second file does not exist, so its name is reported and the prompt returns. Three
		// prompts appear in all, the last answered by X.
		String out = Console.run(dir, xml + "\nch\n" + dir + "/missing.xml\nch\nX\n", "goby.mobipocket.Main");
		// Images are copied in page order under the prefix, numbered in four digits and keeping
		// their own extension.
		assertArrayEquals(jpg, bytes(new File(dir, "ch_0001.jpg")));
		assertArrayEquals(png, bytes(new File(dir, "ch_0002.png")));
		assertTrue(out, out.contains("missing.xml"));
		assertEquals(out, 3, out.split("Mobipocket File:").length - 1);
	}

	/**
	 * An ID3v2.3 text frame: encoding byte 01 (UTF-16) and the text with its byte-order mark, as
	 * lame writes them.
	 */
	static byte[] utf16Frame(String id, String text) throws Exception {
		byte[] data = ("\uFEFF" + text).getBytes("UTF-16LE");
		// Ten header bytes plus the encoding byte: the four-byte id, a four-byte size counting the
		// encoding byte, and two zero flag bytes. For "Old" the data is 2 + 6 = 8 bytes, so the
		// size is 9 and the frame 19 bytes.
		return ByteBuffer.allocate(11 + data.length).put(id.getBytes("ISO-8859-1")).putInt(data.length + 1)
				.putShort((short) 0).put((byte) 1).put(data).array();
	}

	/**
	 * An MP3 of twenty silent MPEG-1 layer III frames, with the tags given: the ID3v2 tag holds
	 * the title and the album in UTF-16.
	 */
	static File mp3(File file, boolean v2, boolean v1) throws Exception {
		byte[] frame = new byte[417];
		frame[0] = (byte) 0xFF;
		frame[1] = (byte) 0xFB;
		frame[2] = (byte) 0x90;
		FileOutputStream out = new FileOutputStream(file);
		if (v2) {
			byte[] title = utf16Frame("TIT2", "Track A");
			byte[] album = utf16Frame("TALB", "Old");
			// ID3 version 3.0 with no flags. Only the last size byte is set, which suffices
			// because the two frames total 27 + 19 = 46 bytes, under 128.
			out.write(new byte[] { 'I', 'D', '3', 3, 0, 0, 0, 0, 0, (byte) (title.length + album.length) });
			out.write(title);
			out.write(album);
		}
		for (int i = 0; i < 20; i++) {
			out.write(frame);
		}
		out.close();
		if (v1) {
			// The ID3v1 tag is added by jid3lib after the frames are written.
			MP3File mp3 = new MP3File(file);
			ID3v1_1 tag = new ID3v1_1();
			tag.setAlbumTitle("Old");
			mp3.setID3v1Tag(tag);
			mp3.save();
		}
		return file;
	}

	@Test
	public void mp3SetsTheAlbumOfEveryTaggedFile() throws Exception {
		File dir = tmp.newFolder("album");
		new File(dir, "cd2").mkdir();
		File v2 = mp3(new File(dir, "a.mp3"), true, false);
		// A subfolder and an upper-case extension, so the folder walk must reach both.
		File v1 = mp3(new File(dir, "cd2/b.MP3"), false, true);
		mp3(new File(dir, "none.mp3"), false, false);
		// A copy named ".original.mp3" is expected to stay byte for byte unchanged.
		File kept = new File(dir, "c.original.mp3");
		FileUtil.copy(v2, kept);
		byte[] keptBytes = bytes(kept);

		Console console = new Console(tmp.getRoot());
		// Sets the child JVM's default encoding, which the byte-level checks below are written
		// against.
		console.options.add("-Dfile.encoding=ISO-8859-1");
		// the input ends without X
		String out = console.start("goby.mp3.Main").finish(dir + "\nNew Album\n" + dir + "/nothing\n");
		assertEquals("New Album", new MP3File(v2).getID3v2Tag().getAlbumTitle());
		// the UTF-16 title keeps its size and text bytes (jid3lib sets the flags, bytes 8 and 9);
		// the album is written anew in ISO-8859-1 (encoding byte 00)
		String tag = new String(bytes(v2), "ISO-8859-1");
		String title = new String(utf16Frame("TIT2", "Track A"), "ISO-8859-1");
		// Compares id and size (bytes 0 to 7) and everything from the encoding byte on, skipping
		// flag bytes 8 and 9.
		assertTrue(tag.contains(title.substring(0, 8)) && tag.contains(title.substring(10)));
		// The size byte is "\n", i.e. 10: one encoding byte plus the nine characters of "New
		// Album".
		assertTrue(tag.matches("(?s).*TALB\0\0\0\n..\0New Album.*"));
		assertEquals("New Album", new MP3File(v1).getID3v1Tag().getAlbumTitle());
		assertArrayEquals(keptBytes, bytes(kept));
		assertTrue(out, out.contains("No ID3 tag found: none.mp3"));
		// Only none.mp3 is reported, so the kept copy is skipped without a message.
		assertEquals(out, 1, out.split("No ID3 tag found").length - 1);
		assertTrue(out, out.contains("Invalid folder."));
		assertFalse(out, out.contains("Exception"));
	}

	@Test
	public void sqlToolWritesOneAppendLinePerSqlLine() throws Exception {
		File sql = tmp.newFile("q.sql");
		FileUtil.writeUTF8File(sql.getPath(), "select a, count(*) as n from t\n"
				+ "where b not in (1) and c in (2) or not exists (select 1 from u) order by a desc\n"
				+ "select color from t where brand = 'say \"hi\" \\ bye' order by description\n");
		String out = Console.run(tmp.getRoot(), sql + "\nX\n", "goby.sqltool.Main");
		// Output goes beside the SQL file under the suffix ".001.txt".
		assertTrue(out, out.contains("q.sql.001.txt is created."));
		// names that end or start like a keyword stay, and the literal keeps its quotes and backslash
		assertEquals(Arrays.asList("cmd.append(\"SELECT a, COUNT(*) AS n FROM t \");",
				"cmd.append(\"WHERE b NOT IN (1) AND c IN (2) OR NOT EXISTS (SELECT 1 FROM u) ORDER BY a DESC \");",
				"cmd.append(\"SELECT color FROM t WHERE brand = 'say \\\"hi\\\" \\\\ bye' ORDER BY description \");"),
				FileUtil.readFileAsLines(sql + ".001.txt"));
	}

	@Test
	public void th5ConvertsTextsToMessageKeys() throws Exception {
		File xhtml = tmp.newFile("page.xhtml");
		FileUtil.writeUTF8File(xhtml.getPath(), "<f:facet name=\"header\">Customer List</f:facet>\n"
				+ "<td class=\"label\">Name:</td>\n" + "<h:outputText label=\"First Name\" />\n"
				+ "<f:selectItem itemLabel=\"Is the user active?\" />\n"
				+ "<h:commandButton title=\"Save\" value=\"#Save changes\" />\n" + "<f:attribute name=\"x\"\n"
				+ "  value=\"#Keep me\" />\n" + "<h:outputText label=\"Last  Name\" />\n");
		Map<String, String> messages = new TreeMap<String, String>();
		List<String> lines = Th5Frame.traverse(xhtml.getPath(), new Th5JsfConverter(), messages);
		// Keys are lower-case with underscores; "the" and the trailing colon are dropped, and a
		// doubled space collapses. A leading "#" in a value is stripped, but the attribute split
		// over two lines is left as it was.
		assertEquals(Arrays.asList("<f:facet name=\"header\">#{messages.customer_list}</f:facet>",
				"<td class=\"label\">#{messages.name}</td>", "<h:outputText label=\"#{messages.first_name}\" />",
				"<f:selectItem itemLabel=\"#{messages.is_user_active}\" />",
				"<h:commandButton title=\"#{messages.save}\" value=\"#{messages.save_changes}\" />",
				"<f:attribute name=\"x\"", "  value=\"#Keep me\" />", "<h:outputText label=\"#{messages.last_name}\" />"), lines);
		// `TreeMap` orders the keys, and each value keeps its source text, e.g. "Last  Name" with
		// both spaces.
		assertEquals("{customer_list=Customer List, first_name=First Name, is_user_active=Is the user active?, "
				+ "last_name=Last  Name, name=Name:, save=Save, save_changes=Save changes}", messages.toString());

		// a file that fails while it is read is closed all the same
		File mem = new File("/proc/self/mem");
		try {
			Th5Frame.traverse(mem.getPath(), new Th5JsfConverter(), messages);
			fail();
		} catch (IOException e) {
			// The test's own process must no longer hold the file after the read error.
			assertFalse(Console.isOpen("self", mem));
		}
	}

	@Test
	public void th5WindowOpens() throws Exception {
		Assume.assumeFalse("needs a display", GraphicsEnvironment.isHeadless());
		Th5Frame.main(new String[0]);
		for (Frame frame : Frame.getFrames()) {
			if (frame instanceof Th5Frame) {
				assertTrue(frame.isShowing());
				assertEquals("TH5 Message Extractor", frame.getTitle());
				frame.dispose();
				return;
			}
		}
		// Reached only if no `Th5Frame` is among the open frames.
		throw new AssertionError("no window");
	}
}

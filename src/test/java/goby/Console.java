package goby;

import goby.util.FileUtil;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * Runs a program in a child JVM, the way a user starts it, in a working folder that holds copies
 * of the project's config/ and template/ folders. Its output goes to out.log there.
 */
public class Console {

	public final File dir;

	public final File log;

	public Process process;

	public Console(File dir) throws Exception {
		this.dir = dir;
		this.log = new File(dir, "out.log");
		for (String folder : new String[] { "config", "template" }) {
			File target = new File(dir, folder);
			if (target.mkdirs()) {
				FileUtil.copyDir(new File(folder), target);
			}
		}
	}

	/** The JVM options of the start line, e.g. -Dfile.encoding=ISO-8859-1. */
	public List<String> options = new ArrayList<String>();

	public Console start(String mainClass, String... args) throws Exception {
		List<String> cmd = new ArrayList<String>();
		cmd.add(new File(System.getProperty("java.home"), "bin/java").getPath());
		cmd.addAll(options);
		cmd.addAll(Arrays.asList("-cp", System.getProperty("java.class.path"), mainClass));
		cmd.addAll(Arrays.asList(args));
		process = new ProcessBuilder(cmd).directory(dir).redirectErrorStream(true).redirectOutput(log).start();
		return this;
	}

	public Console type(String input) throws Exception {
		OutputStream in = process.getOutputStream();
		in.write(input.getBytes("UTF-8"));
		in.flush();
		return this;
	}

	/**
	 * Waits until the output holds text, at most 60 seconds.
	 */
	public String waitFor(String text) throws Exception {
		for (int i = 0; i < 600 && !output().contains(text); i++) {
			Thread.sleep(100);
		}
		return output();
	}

	/**
	 * Types the last input, closes standard input and returns all output once the program ends.
	 */
	public String finish(String input) throws Exception {
		type(input);
		process.getOutputStream().close();
		if (!process.waitFor(60, TimeUnit.SECONDS)) {
			process.destroyForcibly();
		}
		return output();
	}

	public String output() throws Exception {
		return log.exists() ? FileUtil.readUTF8File(log.getPath()) : "";
	}

	/**
	 * Whether the process, by its pid or "self", holds the file open, as Linux's /proc shows.
	 */
	public static boolean isOpen(Object pid, File file) throws Exception {
		String path = file.getCanonicalPath();
		for (File fd : new File("/proc/" + pid + "/fd").listFiles()) {
			try {
				if (path.equals(Files.readSymbolicLink(fd.toPath()).toString())) {
					return true;
				}
			} catch (IOException e) {
				// closed while listed
			}
		}
		return false;
	}

	public static String run(File dir, String input, String mainClass, String... args) throws Exception {
		return new Console(dir).start(mainClass, args).finish(input);
	}
}

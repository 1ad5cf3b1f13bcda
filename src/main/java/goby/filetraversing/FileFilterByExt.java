/*
 * Accepts file names by extension: a pipe-separated list such as "jpg|PNG" is split once at
 * construction, and filterOn checks for a case-insensitive ".ext" suffix, so "a.png" passes and
 * "apng" does not.
 */
package goby.filetraversing;

public class FileFilterByExt implements IFileFilter {
	String[] exts = null;

	public FileFilterByExt(String exts) {
		this.exts = exts.split("\\|");
	}

	@Override
	public boolean filterOn(String fileName) {
		fileName = fileName.toLowerCase();
		for (String ext : exts) {
			if (fileName.endsWith("." + ext.toLowerCase()))
				return true;
		}
		return false;
	}

	public static final FileFilterByExt JAR_FILTER = new FileFilterByExt("jar");

	public static final FileFilterByExt JAVA_FILTER = new FileFilterByExt(
			"java");

	public static final FileFilterByExt MP3_FILTER = new FileFilterByExt("mp3");

	public static final FileFilterByExt SVN_FILTER = new FileFilterByExt("svn");
}

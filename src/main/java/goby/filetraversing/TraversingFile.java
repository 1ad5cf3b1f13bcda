package goby.filetraversing;

import java.io.File;

/**
 * A file met by TraversingUtil, with its path relative to the traversal root.
 */
public class TraversingFile {

	final File file;

	final String relativePath;

	public TraversingFile(File file, String relativePath) {
		this.file = file;
		this.relativePath = relativePath;
	}

	public File getFile() {
		return file;
	}

	public String getRelativePath() {
		return relativePath;
	}
}

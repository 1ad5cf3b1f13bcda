package goby.filetraversing;

import goby.util.FileUtil;
import goby.util.StringUtil;

public class IndexingAction implements IFileAction {

	String fileFormat;
	int indexDigits = 3;

	public IndexingAction(String fileFormat, int indexDigits) {
		this.fileFormat = fileFormat;
		this.indexDigits = indexDigits;
	}

	@Override
	public void actionOn(TraversingFile traversingFile) {
		// A name without digits falls back to the last-modified time.
		String indexNum = findIndex(traversingFile.getFile().getName());
		if (!StringUtil.isEmpty(indexNum)) {
			// With indexDigits 3, "7" is padded to "007".
			while (indexNum.length() < indexDigits)
				indexNum = "0" + indexNum;
		} else {
			indexNum = traversingFile.getFile().lastModified() + "";
		}

		// fileFormat takes the index first and then the extension.
		String newName = String.format(fileFormat, indexNum,
				FileUtil.getExt(traversingFile.getFile().getName()));

		String newPath = FileUtil.joinPath(traversingFile.getFile().getParent(),
				newName);
		// The new path is only printed; no file is renamed.
		System.out.println(newPath);
	}

	/**
	 * Returns the first run of digits in the name without its extension, e.g. "track12_b3.mp3"
	 * gives "12", and "intro.mp3" gives "".
	 */
	String findIndex(String fileName) {
		fileName = FileUtil.getFileNameNoExt(fileName);
		int start = 0;
		while (start < fileName.length() && !Character.isDigit(fileName.charAt(start)))
			start++;
		int end = start;
		while (end < fileName.length() && Character.isDigit(fileName.charAt(end)))
			end++;
		return fileName.substring(start, end);
	}
}

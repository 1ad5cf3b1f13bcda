/*
 * Walks a folder tree depth-first with an explicit stack instead of recursion, calling the action
 * on every regular file whose relative path passes the filter; a null filter accepts all files.
 */
package goby.filetraversing;

import goby.util.FileUtil;

import java.io.File;
import java.util.Stack;

public class TraversingUtil {

	public static void traverse(String srcFolder, IFileFilter filter,
			IFileAction traverser) {
		Stack<TraversingFile> filesStack = new Stack<TraversingFile>();
		filesStack.push(new TraversingFile(new File(srcFolder), ""));

		while (!filesStack.isEmpty()) {
			TraversingFile file = filesStack.pop();
			if (file.getFile().isFile()) {
				if (filter != null
						&& !filter.filterOn(file.getRelativePath())) {
					continue;
				}
				traverser.actionOn(file);
			} else {
				// listFiles returns null for a non-directory or unreadable entry, including a
				// missing start folder, which is then skipped; children pop in reverse of listing
				// order.
				File[] subfiles = file.getFile().listFiles();
				if (subfiles == null)
					continue;
				for (File subFile : subfiles) {
					filesStack.push(new TraversingFile(subFile, FileUtil
							.joinPath(file.getRelativePath(),
									subFile.getName())));
				}
			}
		}
	}
}

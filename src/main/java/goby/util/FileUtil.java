/*
 * File helpers that read a UTF-8 file as lines or as one string, write a string as UTF-8, copy
 * files or directory trees, create directories and rework '/'-separated path strings. copy and
 * copyDir call each other to walk a tree. makeSurePathExists, joinPath and getFileNameNoExt first
 * pass their paths through normalize.
 */
package goby.util;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.util.ArrayList;
import java.util.List;

public class FileUtil{

	public static final String PATH_SEP = "/";

	public static List<String> readFileAsLines(String fileName) throws Exception{
		BufferedReader br = new BufferedReader(new InputStreamReader(new FileInputStream(fileName), "UTF8"));
		try{
			List<String> lines = new ArrayList<String>();
			String inputLine;
			while((inputLine = br.readLine()) != null){
				lines.add(inputLine);
			}
			return lines;
		}finally{
			br.close();
		}
	}

	public static String readUTF8File(String filePath) throws Exception{
		StringBuffer buf = new StringBuffer();
		BufferedReader br = new BufferedReader(new InputStreamReader(new FileInputStream(filePath), "UTF8"));
		try{
			String inputLine;
			while((inputLine = br.readLine()) != null){
				buf.append(inputLine);
				// Each line gets '\n' appended, so CRLF files come back with LF endings, and a
				// file without a final newline gains one.
				buf.append('\n');
			}
			return buf.toString();
		}finally{
			br.close();
		}
	}

	public static void writeUTF8File(String filePath, String text) throws Exception{
		FileOutputStream fos = new FileOutputStream(filePath);
		// Overwrites any existing file; closing the writer also closes the underlying stream.
		Writer out = new OutputStreamWriter(fos, "UTF8");
		try{
			out.write(text);
		}finally{
			out.close();
		}
	}

	public static void copy(String inFilePath, String outFilePath) throws IOException{
		File input = new File(inFilePath);
		File output = new File(outFilePath);
		copy(input, output);
	}

	public static void copy(File input, File output) throws IOException{
		// The tree is copied only when both paths are existing directories; otherwise a
		// byte-for-byte copy is attempted.
		if(input.isDirectory() && output.isDirectory()){
			copyDir(input, output);
		}else{
			copyFile(input, output);
		}
	}

	public static void copyFile(File inputFile, File outputFile) throws IOException{
		try(BufferedInputStream fr = new BufferedInputStream(new FileInputStream(inputFile));
				BufferedOutputStream fw = new BufferedOutputStream(new FileOutputStream(outputFile))){
			int BUFFER_SIZE = 4096;
			byte buf[] = new byte[BUFFER_SIZE];
			int n;
			// read returns -1 at end of stream, which ends the loop; each chunk writes only the n
			// bytes actually read.
			while((n = fr.read(buf)) >= 0){
				fw.write(buf, 0, n);
			}
		}
	}

	public static void copyDir(File inputDir, File outputDir) throws IOException{
		File[] files = inputDir.listFiles();
		for(int i = 0; i < files.length; i++){
			File destFile = new File(outputDir.getAbsolutePath() + File.separator + files[i].getName());
			// Creates the matching subdirectory first, so the recursive copy sees two directories
			// and descends into them instead of attempting a file copy.
			if(!destFile.exists() && files[i].isDirectory()){
				destFile.mkdir();
			}
			copy(files[i], destFile);
		}
	}

	public static boolean makeSurePathExists(String path){
		File f = new File(normalize(path));
		// Returns false if the directory already exists or could not be created.
		return f.mkdirs();
	}

	// converts backslashes, collapses repeated separators, drops "./" and "../" segments and a trailing '/'
	public static String normalize(String path){
		// Null input returns null, and blank input returns "", before any other processing.
		path = StringUtil.trimString(path);
		if(StringUtil.isEmpty(path)){
			return path;
		}

		StringBuilder sb = new StringBuilder(path);
		char chr_i;
		for(int i = 0; i < sb.length(); i++){
			chr_i = sb.charAt(i);
			if(chr_i == '\\'){
				chr_i = '/';
				sb.setCharAt(i, '/');
			}

			if(chr_i == '/'){
				// Removes the whole run of separators after this one, so "a//\\b" becomes "a/b".
				while(i < sb.length() - 1 && (sb.charAt(i + 1) == '/' || sb.charAt(i + 1) == '\\')){
					sb.deleteCharAt(i + 1);
				}

				// Only dots directly after a '/' are touched, so a leading "./" is kept. For
				// example, "a/./b" and "a/../b" both become "a/b", because parent segments are
				// dropped rather than resolved.
				if(i < sb.length() - 1 && sb.charAt(i + 1) == '.'){
					if(i < sb.length() - 2 && (sb.charAt(i + 2) == '/' || sb.charAt(i + 2) == '\\')){
						sb.delete(i + 1, i + 2);
					}
					if(i < sb.length() - 3 && sb.charAt(i + 2) == '.'
							&& (sb.charAt(i + 3) == '/' || sb.charAt(i + 3) == '\\')){
						sb.delete(i + 1, i + 3);
					}
					while(i < sb.length() - 1 && (sb.charAt(i + 1) == '/' || sb.charAt(i + 1) == '\\')){
						sb.deleteCharAt(i + 1);
					}
				}
			}
		}

		// Runs after the loop, so a bare "/" becomes an empty string.
		if(sb.charAt(sb.length() - 1) == '/'){
			sb.deleteCharAt(sb.length() - 1);
		}

		return sb.toString();
	}

	public static String joinPath(String basePath, String relativePath){
		basePath = normalize(basePath);
		relativePath = normalize(relativePath);
		// If either side is null or empty after normalizing, the other side is returned as is.
		if(StringUtil.isEmpty(basePath)){
			return relativePath;
		}else if(StringUtil.isEmpty(relativePath)){
			return basePath;
		}else{
			if(basePath.endsWith("/")){
				if(relativePath.startsWith("/")){
					return basePath + relativePath.substring(1);
				}else{
					return basePath + relativePath;
				}
			}else{
				// A relative path that starts with '/' is appended rather than replacing the base,
				// so joinPath("a","/b") gives "a/b".
				if(relativePath.startsWith("/")){
					return basePath + relativePath;
				}else{
					return basePath + "/" + relativePath;
				}
			}
		}
	}

	public static String getFileNameNoExt(String filePath){
		filePath = normalize(filePath);
		// For example, "dir.v2/file" has its last dot before the last slash, so the name is
		// "file", while "a/b.tar.gz" gives "b.tar".
		int dotIdx = filePath.lastIndexOf('.');
		int slashIdx = filePath.lastIndexOf("/");
		// no extension in the file name itself: keep the whole name
		int endIdx = (dotIdx > slashIdx) ? dotIdx : filePath.length();
		String fileName;
		if(slashIdx >= 0){
			fileName = filePath.substring(slashIdx + 1, endIdx);
		}else{
			fileName = filePath.substring(0, endIdx);
		}
		return fileName;
	}

	public static String getExt(String filePath){
		// Searches for the last dot anywhere in the raw path, so "a/b.tar.gz" gives "gz" and
		// "dir.v2/file" gives "v2/file".
		int dotIdx = filePath.lastIndexOf('.');
		if(dotIdx >= 0){
			return filePath.substring(dotIdx + 1);
		}

		return "";
	}

}

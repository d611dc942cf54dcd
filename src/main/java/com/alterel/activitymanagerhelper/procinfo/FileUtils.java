/*
 * Reads small text files whole and lists a directory's entries as File objects. readText(String)
 * wraps the path in a File and delegates to readText(File), and listFiles rejects a path that is
 * not a directory before filtering its names.
 */
package com.alterel.activitymanagerhelper.procinfo;

import java.io.File;
import java.io.FileReader;
import java.io.FilenameFilter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public final class FileUtils {
	
	public static String readText(String filePath) throws IOException {
		return readText(new File(filePath));
	}
	
	/**
	 * Reads the whole file as trimmed text. Returns an empty string when the file
	 * cannot be opened or read; a failure while closing is thrown.
	 */
	public static String readText(File file) throws IOException {
		String text = "";
		FileReader fr = null;
		try {
			fr = new FileReader(file);
			char[] buffer = new char[128];
			Arrays.fill(buffer, ' ');
			int reads;
			StringBuilder builder = new StringBuilder();
			// The loop ends when read returns -1 at end of stream. Only the first reads chars of
			// each chunk are appended, so leftover buffer content from an earlier pass is never
			// copied.
			while ((reads = fr.read(buffer, 0, buffer.length)) > 0) {
				builder.append(buffer, 0, reads);
			}
			text = builder.toString().trim();
				
		} catch (IOException e) {
			
		} catch (IllegalArgumentException e) {
				
		} finally {
			if (fr != null) {
				fr.close();
			}
		}
		
		return text;
	}
	
	public static List listFiles(String path, FilenameFilter filter) throws IOException {
		File file = new File(path);
		if (!file.isDirectory()) {
				throw new IOException(path + " is not directory");
		}
			
		String[] filenames = file.list(filter);
		List files;
		// File.list returns null on an I/O error, so that case gives an empty list instead of a
		// null result.
		if (filenames == null) {
			files = new ArrayList(0);
				
		} else {
			files = new ArrayList(filenames.length);
			for (String filename: filenames) {
				file = new File(path, filename);
				files.add(file);
			}
		}
		return files;
	}

}

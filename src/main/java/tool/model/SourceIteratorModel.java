/*
 * Collects the .java files under a folder, depth first and sorted within each folder, then offers
 * two independent walks over that list. nextJava returns the files themselves, while hasMoreString
 * and nextString read the files one after another and return their string literals, with
 * getCurrentFile naming the file those literals came from.
 */
package tool.model;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Vector;

import misc.Log;

/**
 * Walks the .java files under a folder, then the string literals in them, quotes included.
 */
public class SourceIteratorModel {
	private Vector<File> javaFiles = new Vector<File>();
	private int javaIndex = 0;
	private int stringFileIndex = 0;
	private Vector<String> strings = new Vector<String>();
	private File currentFile;

	public SourceIteratorModel(File folder) {
		collect(folder);
	}

	private void collect(File folder) {
		File[] files = folder.listFiles();
		if (files == null)
			return;
		Arrays.sort(files);
		for (File file : files)
			if (file.isDirectory())
				collect(file);
			else if (file.getName().endsWith(".java"))
				javaFiles.add(file);
	}

	public boolean hasMoreJava() {
		return javaIndex < javaFiles.size();
	}

	public File nextJava() {
		return javaFiles.get(javaIndex++);
	}

	/**
	 * Reads the next files until one holds a literal.
	 */
	public boolean hasMoreString() {
		// A file with no literals, or one that fails to read, leaves the list empty, so the loop
		// goes on to the next file.
		while (strings.isEmpty() && stringFileIndex < javaFiles.size()) {
			File file = javaFiles.get(stringFileIndex++);
			try {
				strings = getStrings(new String(Files.readAllBytes(file.toPath()), "UTF-8"));
			} catch (Exception e) {
				Log.keepLastException("SourceIteratorModel::hasMoreString", e);
			}
			currentFile = file;
		}
		return !strings.isEmpty();
	}

	public String nextString() {
		// Loads the next file if needed; once all files are used up remove(0) throws, so check
		// hasMoreString first.
		hasMoreString();
		return strings.remove(0);
	}

	public File getCurrentFile() {
		return currentFile;
	}

	/**
	 * The literals of a source, comments and character literals passed over.
	 */
	public static Vector<String> getStrings(String source) {
		Vector<String> result = new Vector<String>();
		int i = 0, length = source.length();
		while (i < length) {
			char c = source.charAt(i);
			if (source.startsWith("//", i)) {
				// The newline itself is left to the last branch; a line comment with no newline
				// after it ends the scan.
				i = source.indexOf('\n', i);
				if (i < 0)
					break;
			} else if (source.startsWith("/*", i)) {
				i = source.indexOf("*/", i + 2);
				if (i < 0)
					break;
				i += 2;
			} else if (c == '"' || c == '\'') {
				int start = i++;
				while (i < length && source.charAt(i) != c)
					i += source.charAt(i) == '\\' ? 2 : 1;
				i++;
				if (c == '"')
					result.add(source.substring(start, Math.min(i, length)));
			} else
				i++;
		}
		return result;
	}
}

/*
 * Checks SourceIteratorModel against the "../src" tree, resolved from the working directory, in
 * two passes: every Java file yielded must be a regular file, then every string yielded must
 * contain a double quote and come from a file seen in the first pass.
 */
package tool;

import java.io.File;
import java.util.Vector;

import junit.framework.JUnit4TestAdapter;
import junit.framework.Test;

import org.junit.Assert;
import org.junit.runner.JUnitCore;

import tool.model.SourceIteratorModel;

public class SourceIteratorModelTest extends Assert {

	/*
	 * Return a Test Suite from the test cases
	 */
	public static Test suite() {
		return new JUnit4TestAdapter(SourceIteratorModelTest.class);
	}

	public static void main(String args[]) {
		JUnitCore.main("tool.SourceIteratorModelTest");
	}

	@org.junit.Test
	public void parse() {
		Vector<File> files = new Vector<File>();
		SourceIteratorModel si = new SourceIteratorModel(new File("../src"));
		while (si.hasMoreJava()) {
			File file = si.nextJava();
			files.add(file);
			assertTrue(file.isFile());
		}

		// A new model starts the walk again, since the first loop ran until hasMoreJava returned
		// false.
		si = new SourceIteratorModel(new File("../src"));
		while (si.hasMoreString()) {
			String next = si.nextString();
			assertTrue(files.contains(si.getCurrentFile()));
			assertTrue(next.indexOf("\"") >= 0);
		}

	}

}

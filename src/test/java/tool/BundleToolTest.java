/*
 * Tests the bundle manager view and the source iterator against files built in a temporary folder.
 * The first test reads cells of the table inside the view's first scroll pane, edits them, and
 * rereads the property files. The second test walks the Java files and then the string literals.
 */
package tool;

import static chess.SwingTestHelper.read;

import java.io.File;
import java.nio.file.Files;
import java.util.Vector;

import javax.swing.JTable;

import misc.Bundle;

import org.junit.Assert;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import tool.model.BundleManagerModel;
import tool.model.SourceIteratorModel;
import tool.view.BundleManagerView;

/**
 * The bundle editor over a bundle of two locales, and the walk of source strings.
 */
public class BundleToolTest extends Assert {
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	@Test
	public void editingTheTableChangesTheBundleFiles() throws Exception {
		Bundle.load("Chess");
		File plain = folder.newFile("Test.properties"), french = folder.newFile("Test_fr.properties");
		Files.write(plain.toPath(), "Open=Open\nClose=Close\n".getBytes());
		Files.write(french.toPath(), "Open=Ouvrir\n".getBytes());
		// The expected count of three columns shows that Other.properties, which has another base
		// name, adds no column.
		folder.newFile("Other.properties");
		BundleManagerView view = new BundleManagerView(new BundleManagerModel(folder.getRoot(), "Test"));
		JTable table = (JTable) ((javax.swing.JScrollPane) view.getComponent(0)).getViewport().getView();
		assertEquals(3, table.getColumnCount());
		assertEquals(2, table.getRowCount());
		// Row 1 holds Open, so Close, the other key, sits at row 0.
		assertEquals("Open", table.getValueAt(1, 0));
		assertEquals("Ouvrir", table.getValueAt(1, 2));
		table.setValueAt("Fermer", 0, 2);
		assertEquals("Fermer", read(french).getProperty("Close"));
		// Renaming the key in column 0 moves each file's value under the new key and drops the old
		// one.
		table.setValueAt("OpenFile", 1, 0);
		assertEquals("Ouvrir", read(french).getProperty("OpenFile"));
		assertEquals("Open", read(plain).getProperty("OpenFile"));
		assertNull(read(plain).getProperty("Open"));
		assertEquals("OpenFile", table.getValueAt(1, 0));
	}

	@Test
	public void sourceStringsComeWithTheirFiles() throws Exception {
		// B.java sits directly in src and A.java in a subfolder, yet B comes first; notes.txt is
		// never listed.
		File a = new File(folder.newFolder("src", "a"), "A.java"), b = folder.newFile("src/B.java");
		folder.newFile("src/notes.txt");
		// The quote inside the char literal and the quoted text in the line comment must not start
		// a string, and escaped quotes stay inside the literal.
		Files.write(a.toPath(), "class A { String s = \"one\"; char c = '\"'; // \"no\"\n String t = \"say \\\"hi\\\"\"; }".getBytes());
		Files.write(b.toPath(), "/* \"no\" */ class B { String u = \"two\"; }".getBytes());
		SourceIteratorModel model = new SourceIteratorModel(new File(folder.getRoot(), "src"));
		Vector<File> files = new Vector<File>();
		while (model.hasMoreJava())
			files.add(model.nextJava());
		assertEquals("[" + b + ", " + a + "]", "" + files);
		model = new SourceIteratorModel(new File(folder.getRoot(), "src"));
		Vector<String> strings = new Vector<String>();
		while (model.hasMoreString())
			strings.add(model.nextString() + " " + model.getCurrentFile().getName());
		assertEquals("[\"two\" B.java, \"one\" A.java, \"say \\\"hi\\\"\" A.java]", "" + strings);
	}
}

/*
 * Checks that a game file read by Game and saved again reads back the same. It also runs the
 * SaveProperties and PlyTest starts in a separate JVM through run and checks their exit status and
 * output.
 */
package chess;

import chess.model.Game;

import java.io.File;
import java.nio.file.Files;

import misc.Bundle;

import org.junit.Assert;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The game's text file, and SaveProperties and PlyTest run as a user runs them.
 */
public class GameFileTest extends Assert {
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	@Test
	public void gameOpenedAndSavedKeepsMovesContextAndResult() throws Exception {
		Bundle.load("Chess");
		File file = folder.newFile("game.chess");
		// Two context lines, a blank line, three numbered moves with a %open comment and a "..."
		// placeholder for black, a blank line, then the result.
		Files.write(file.toPath(), ("white\t: Anna\nsite\t: Vannes\n\n1.\te2-e4\te7-e5\t%open\n2.\tCg1-f3\t...\n"
			+ "3.\to-o\n\n1/2-1/2\n").getBytes());
		Game game = new Game();
		game.open(file, false);
		File copy = new File(folder.getRoot(), "copy.chess");
		assertTrue(game.save(copy, true));
		Game reopened = new Game();
		reopened.open(copy, false);
		assertEquals(game.getGameText(), reopened.getGameText());
		// Five plies: e2-e4, e7-e5, Cg1-f3, the "..." placeholder and o-o, hence o-o at index 4.
		assertEquals(5, reopened.getPliesSize());
		assertEquals("o-o", "" + reopened.getPlyAt(4));
		assertEquals("open", reopened.getMoveAt(0).comment);
		assertEquals("Vannes", reopened.getContext().get("site"));
		assertEquals("1/2-1/2", reopened.getEnd());
		assertFalse(reopened.getModified());
		// the black "..." of move 2 is left out of the game sent whole
		assertEquals(4, game.getGameXML().getElementsByTagName("ply").getLength());
	}

	/**
	 * Runs a start in its own JVM on the given standard input; returns its exit status, then its output.
	 */
	private String[] run(Class<?> start, String input, String... args) throws Exception {
		// The child uses this JVM's java binary and class path, so it runs the same compiled
		// classes.
		String[] command = new String[4 + args.length];
		command[0] = System.getProperty("java.home") + "/bin/java";
		command[1] = "-cp";
		command[2] = System.getProperty("java.class.path");
		command[3] = start.getName();
		System.arraycopy(args, 0, command, 4, args.length);
		// Errors are merged into the output, so a stack trace shows up in what the test reads.
		Process process = new ProcessBuilder(command).redirectErrorStream(true).start();
		process.getOutputStream().write(input.getBytes());
		// Closing the input gives the child end of input; the output is read fully before waitFor
		// so a full pipe cannot block the child.
		process.getOutputStream().close();
		String output = new String(process.getInputStream().readAllBytes());
		return new String[] { "" + process.waitFor(), output };
	}

	@Test
	public void savePropertiesWritesXMLWithTheBundleComment() throws Exception {
		Bundle.load("Chess");
		File file = new File(folder.getRoot(), "properties.xml");
		// Index 0 is the exit status as text.
		assertEquals("0", run(SaveProperties.class, "", file.getPath())[0]);
		String xml = new String(Files.readAllBytes(file.toPath()), "UTF-8");
		assertTrue(xml.contains("<comment>" + Bundle.getString("RemDumpProperties") + "</comment>"));
		assertTrue(xml.contains("<entry key=\"java.version\">"));
	}

	@Test
	public void savePropertiesWithoutExactlyOneFileEndsWithStatusOne() throws Exception {
		// Two file arguments instead of one.
		assertEquals("1", run(SaveProperties.class, "", "a", "b")[0]);
	}

	@Test
	public void plyTestPrintsEachLineParsed() throws Exception {
		// The valid ply is echoed, and the line that does not parse prints null.
		String output = run(chess.model.api.PlyTest.class, "Cg1-f3+\nzz\n")[1];
		assertTrue(output, output.contains("ply : Cg1-f3+\n"));
		assertTrue(output, output.contains("ply : null\n"));
	}
}

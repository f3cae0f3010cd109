package chess.model.api;

import junit.framework.JUnit4TestAdapter;
import junit.framework.Test;

import org.junit.Assert;
import org.junit.runner.JUnitCore;

/**
 * some basics fundamental tests
 * 
 */
public class SquareTest extends Assert {

	/**
	 * create a specific JUnit test suite
	 * 
	 * @return the came test suite
	 */
	public static Test suite() {
		return new JUnit4TestAdapter(SquareTest.class);
	}

	/**
	 * test scheduler
	 * 
	 * @param args
	 *            not used
	 */
	public static void main(String[] args) {
		JUnitCore.main("chess.model.api.SquareTest");
	}

	/**
	 * Indexed by SquareFile ordinal, so the order must follow A to H.
	 */
	String[] fileName = { "A", "B", "C", "D", "E", "F", "G", "H" };

	@org.junit.Test
	public void squareFile() {
		for (String s : fileName)
			assertEquals(s, SquareFile.getFile(s).toString().toUpperCase());
	}

	@org.junit.Test
	public void square() {
		for (SquareFile file : SquareFile.values())
			for (int rank = 0; rank < 8; rank++) {
				Square square1 = new Square(file, rank);
				// Checks that the text constructor and the 0-based coordinate constructor agree
				// for all 64 squares, for example "c5" equals (C, 4).
				Square square2 = new Square(fileName[file.ordinal()]
						+ (rank + 1));
				assertEquals(square1, square2);
		}
	}

}

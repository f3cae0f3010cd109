/*
 * Interactive loop that reads ply text from standard input, parses each line as a white ply with
 * Ply.parsePly, and prints the resulting Ply, or null when the text doesn't match.
 */
package chess.model.api;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;

/**
 * Ply test
 * 
 */
public class PlyTest {

	/**
	 * test ply parsing
	 * 
	 * @param args
	 *            not used
	 */
	public static void main(String[] args) {

		BufferedReader br = new BufferedReader(new InputStreamReader(System.in));
		while (true) {
			System.out.print("Ply ? ");
			System.out.flush();
			try {
				String line = br.readLine();
				// Trimming is needed because parsePly uses matches(), which must fit the whole
				// string, so "e2-e4 " with a trailing space would print null.
				Ply ply = Ply.parsePly(PieceColor.WHITE, line.trim());
				System.out.println("ply : " + ply);
			} catch (IOException e) {
				System.out.println("error : " + e);
			}
		}
	}
}

/*
 * A manual launch test: shows a single JPly bound to a new Player in its own frame, so typed plies
 * go to that player. It makes no assertions.
 */
package chess.view;

import chess.model.api.Player;

import junit.framework.JUnit4TestAdapter;
import junit.framework.Test;

import misc.Bundle;
import misc.Util;

import org.junit.runner.JUnitCore;

public class JPlyTest {
	public static Test suite() {
		return new JUnit4TestAdapter(JPlyTest.class);
	}

	public static void main(String[] args) {
		JUnitCore.main("chess.view.JPlyTest");
	}

	@org.junit.Test
	public void launch() {
		Bundle.load("Chess");
		Player player = new Player();
		JPly jPly = new JPly(player);
		Util.newJFrame(Bundle.getTitle("ChessGame"), jPly);
	}
}

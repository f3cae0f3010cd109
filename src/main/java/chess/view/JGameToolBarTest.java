/*
 * A manual launch test: loads the Chess bundle, opens a saved game file and shows a JGameToolBar
 * for that game in a new frame. It makes no assertions; it passes once the window is built.
 */
package chess.view;

import chess.model.Game;

import java.io.File;

import junit.framework.JUnit4TestAdapter;
import junit.framework.Test;

import misc.Bundle;
import misc.Util;

import org.junit.runner.JUnitCore;

public class JGameToolBarTest {
	public static Test suite() {
		return new JUnit4TestAdapter(JGameToolBarTest.class);
	}

	public static void main(String[] args) {
		JUnitCore.main("chess.view.JGameToolBarTest");
	}

	@org.junit.Test
	public void launch() {
		String arg = "data/games/gambitDuRoi.chess";
		Bundle.load("Chess");
		Game game = new Game();

		game.open(new File(arg), false);


		JGameToolBar jGameToolBar = new JGameToolBar(game, null);
		Util.newJFrame(Bundle.getTitle("ChessGame"), jGameToolBar);
	}
}

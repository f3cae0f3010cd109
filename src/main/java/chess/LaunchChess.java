package chess;

import chess.controller.ChessController;

import javax.swing.SwingUtilities;

import misc.Bundle;
import misc.Config;
import misc.Util;

/**
 * <code>LaunchChess</code> launches the chess game application.
 */
public class LaunchChess {
	
	/**
	 * Creates and displays a frame displaying a <code>ChessController</code>.
	 *
	 * @param arg command line arguments, ignored.
	 */
	public static void main(String[] arg) {

		// Same order as the chessboard launcher: working directory, config, then the help and
		// chess bundles before any window is built.
		Util.setPWD(LaunchChess.class);
		Config.load("Chess");
		Bundle.load("Help");
		Bundle.load("Chess");
		
		// Create and show the GUI.
	    SwingUtilities.invokeLater(new Runnable() {
		    public void run() {
			    new ChessController();
			}    
		});
	}
}

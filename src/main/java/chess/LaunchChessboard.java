package chess;

import chess.controller.ChessboardController;

import javax.swing.SwingUtilities;

import misc.Bundle;
import misc.Config;
import misc.Util;

/**
 * <code>LaunchChessboard</code> launches a chessboard application.
 */
public class LaunchChessboard {
	
	/**
	 * Creates and displays a frame displaying a <code>ChessboardController</code>.
	 *
	 * @param arg command line arguments, ignored.
	 */
	public static void main(String[] arg) {

		// Resolve the working directory first so the relative config, bundle and image paths below
		// are found.
		Util.setPWD(LaunchChessboard.class);
		Config.load("Chess");
		Bundle.load("Help");
		Bundle.load("Chess");

		// Create and show the GUI.
	    SwingUtilities.invokeLater(new Runnable() {
		    public void run() {
			    new ChessboardController();
			}    
		});
	}
}

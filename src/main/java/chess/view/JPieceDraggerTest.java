/*
 * A manual launch test: shows a JChessboard with a black, king-less JPieceDragger below it, so
 * dragging from the palette onto the board can be tried by hand. It makes no assertions.
 */
package chess.view;

import chess.model.Chessboard;
import chess.model.api.PieceColor;

import java.awt.BorderLayout;

import javax.swing.JPanel;

import junit.framework.JUnit4TestAdapter;
import junit.framework.Test;

import misc.Bundle;
import misc.Util;

import org.junit.runner.JUnitCore;

public class JPieceDraggerTest {
	public static Test suite() {
		return new JUnit4TestAdapter(JPieceDraggerTest.class);
	}

	public static void main(String[] args) {
		JUnitCore.main("chess.view.JPieceDraggerTest");
	}
	
	@org.junit.Test
	public void launch(){
		Bundle.load("Chess");
		Chessboard chessboard=new Chessboard();
		JChessboard jChessboard=new JChessboard(chessboard);
		JPieceDragger jPieceDragger=new JPieceDragger(jChessboard, PieceColor.BLACK, false);
		JPanel content=new JPanel(new BorderLayout());
		content.add(jChessboard, BorderLayout.CENTER);
		content.add(jPieceDragger, BorderLayout.SOUTH);
		Util.newJFrame(Bundle.getTitle("ChessGame"), content);
	}
}

/*
 * Places every color and role on every square of an initialized board through getPiece, checks the
 * color, role and square it returns, then removes it.
 */
package chess.model;

import chess.model.api.ChessException;
import chess.model.api.ChessboardInterface;
import chess.model.api.PieceColor;
import chess.model.api.PieceRole;
import chess.model.api.Square;
import chess.model.api.SquareFile;

import junit.framework.JUnit4TestAdapter;
import junit.framework.Test;

import misc.Bundle;

import org.junit.Assert;
import org.junit.runner.JUnitCore;

public class PieceTest extends Assert {
	public static Test suite() {
		return new JUnit4TestAdapter(PieceTest.class);
	}

  public static void main(String[] args) {
    JUnitCore.main(new String[] { "chess.model.PieceTest" });
  }

	@org.junit.Test
	public void piece() throws ChessException {
    // Loads the message bundle that Piece's exceptions format their text from.
    Bundle.load("Chess");
		ChessboardInterface oChessboard = new Chessboard();
    oChessboard.initGame(null, null);
		for (PieceColor pieceColor : PieceColor.values())
		  for (PieceRole pieceRole : PieceRole.values())
        for (SquareFile file : SquareFile.values())
          for (int j = 0; j < Chessboard.squaresNumber; j++) {
            Square oSquare = new Square(file, j);
            Piece piece = Piece.getPiece(oChessboard, pieceColor, pieceRole, file, j);
            assertTrue("Couldn't create piece",
                    (piece.pColor == pieceColor)
                    && (piece.role == pieceRole)
                    && (piece.getSquare().equals(oSquare)));
            // Taking the piece off frees the square; otherwise the next role placed there would
            // hit the occupied-square exception.
            piece.setSquare(oChessboard, null);
          }
    return;
	}
}

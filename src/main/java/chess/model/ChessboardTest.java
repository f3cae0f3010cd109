/*
 * JUnit test that empties the board and, for every color, role and square, adds a lone piece,
 * plays and undoes each of its move targets, then removes it, checking consistency after each
 * step.
 */
package chess.model;

import chess.model.api.ChessException;
import chess.model.api.GameEnd;
import chess.model.api.PieceColor;
import chess.model.api.PieceRole;
import chess.model.api.Ply;
import chess.model.api.Square;
import chess.model.api.SquareFile;

import junit.framework.JUnit4TestAdapter;
import junit.framework.Test;

import misc.Bundle;

import org.junit.Assert;
import org.junit.runner.JUnitCore;

public class ChessboardTest extends Assert {
  /**
   * Wraps the JUnit 4 class for JUnit 3 style runners.
   */
  public static Test suite() { return new JUnit4TestAdapter(ChessboardTest.class); }

  public static void main(String args[]) {
    JUnitCore.main(new String[] { "chess.model.ChessboardTest" });
  }

  @org.junit.Test
  public void chessboard() throws ChessException {
    // The bundle is loaded first, since Chessboard builds its exception messages from it.
    Bundle.load("Chess");
    Chessboard chessboard=new Chessboard();
    chessboard(chessboard);
  }
  // test si on peut retirer, ajouté de toutes façons et déplacer toutes les pièces dans tous le sens
  public static void chessboard(Chessboard chessboard) throws ChessException {
    // Null init lists leave the board empty, so each added piece stands alone.
    chessboard.initGame(null,null);
    chessboard.checkData();
    for(PieceColor pColor:PieceColor.values()) for(PieceRole role:PieceRole.values())
    for(SquareFile file:SquareFile.values()) for(int rank=0;rank<Chessboard.squaresNumber;rank++) {
      Square s1=new Square(file,rank);
      // Every role is tried on every square, including pawns on the first and last ranks.
      chessboard.addPiece(pColor,role,s1);
      chessboard.checkData();
      Piece chessPiece1=chessboard.getSquare(s1).getPiece();
      assertTrue("can't add ("+pColor+role+s1+")",chessboard.getAllPieces().size()==1 && chessPiece1!=null);
      for(Square s2:chessPiece1.getPlySquares(chessboard)) {
        chessboard.getSquare(s2);
        // A plain move with no capture, en passant or promotion; on an otherwise empty board only
        // plain move targets exist.
        chessboard.doPly(new Ply(pColor,GameEnd.PLAY,role,s1,null,null,s2,null));
        chessboard.checkData();
        chessboard.undoPly(new Ply(pColor,GameEnd.PLAY,role,s1,null,null,s2,null));
        chessboard.checkData();
      }
      // The board is emptied again so the next iteration starts from zero pieces.
      chessboard.removePiece(chessPiece1);
      chessboard.checkData();
      assertTrue("can't remove ("+chessPiece1+")",chessboard.getAllPieces().size()==0);
    }
  }
}

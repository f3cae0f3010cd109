/*
 * Supplies the bishop's movement as four diagonal rays, each as long as the board allows, and
 * takes along the same rays it moves on.
 */
package chess.model.piece;

import chess.model.Piece;
import chess.model.SquarePiece;
import chess.model.api.ChessboardInterface;
import chess.model.api.PieceColor;
import chess.model.api.PieceRole;

import java.util.Vector;

public class Bishop extends Piece {
  public Bishop(ChessboardInterface chessboard, PieceColor pColor, PieceRole role, SquarePiece square) {
    super(chessboard, pColor, role, square);
  }

  protected Vector<Vector<RelativeSquare>> getPlyArea(ChessboardInterface chessboard) {
    return RelativeSquare.lines(RelativeSquare.diagonal);
  }

  protected Vector<Vector<RelativeSquare>> getTakeArea(ChessboardInterface chessboard) {
    return getPlyArea(chessboard);
  }
}

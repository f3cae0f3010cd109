/*
 * Gives the queen the four straight rays and the four diagonal rays, each as long as the board
 * allows, and takes along the same eight rays.
 */
package chess.model.piece;

import chess.model.Piece;
import chess.model.SquarePiece;
import chess.model.api.ChessboardInterface;
import chess.model.api.PieceColor;
import chess.model.api.PieceRole;

import java.util.Vector;

public class Queen extends Piece {
  public Queen(ChessboardInterface chessboard, PieceColor pColor, PieceRole role, SquarePiece square) {
    super(chessboard, pColor, role, square);
  }

  protected Vector<Vector<RelativeSquare>> getPlyArea(ChessboardInterface chessboard) {
    return RelativeSquare.lines(RelativeSquare.straight, RelativeSquare.diagonal);
  }

  protected Vector<Vector<RelativeSquare>> getTakeArea(ChessboardInterface chessboard) {
    return getPlyArea(chessboard);
  }
}

/*
 * Gives the knight eight one-square rays, one for each offset in jumps. Each offset is one file
 * and two ranks, or two files and one rank. It takes on the same squares it moves to.
 */
package chess.model.piece;

import chess.model.Piece;
import chess.model.SquarePiece;
import chess.model.api.ChessboardInterface;
import chess.model.api.PieceColor;
import chess.model.api.PieceRole;

import java.util.Vector;

public class Knight extends Piece {
  public static final int[][] jumps = { { 1, 2 }, { 2, 1 }, { 2, -1 }, { 1, -2 }, { -1, -2 }, { -2, -1 }, { -2, 1 }, { -1, 2 } };

  public Knight(ChessboardInterface chessboard, PieceColor pColor, PieceRole role, SquarePiece square) {
    super(chessboard, pColor, role, square);
  }

  protected Vector<Vector<RelativeSquare>> getPlyArea(ChessboardInterface chessboard) {
    return RelativeSquare.rays(1, jumps);
  }

  protected Vector<Vector<RelativeSquare>> getTakeArea(ChessboardInterface chessboard) {
    return getPlyArea(chessboard);
  }
}

package chess.model.piece;

import chess.model.Chessboard;
import chess.model.Piece;
import chess.model.SquarePiece;
import chess.model.api.ChessException;
import chess.model.api.ChessboardInterface;
import chess.model.api.PieceColor;
import chess.model.api.PieceRole;
import chess.model.api.Square;

import java.util.Vector;

/**
 * A pawn moves forward, two squares from its starting rank, and takes diagonally, en passant too.
 */
public class Pawn extends Piece {
  public Pawn(ChessboardInterface chessboard, PieceColor pColor, PieceRole role, SquarePiece square) {
    super(chessboard, pColor, role, square);
  }

  private int direction() {
    // Rank step: +1 for white, -1 for black.
    return pColor == PieceColor.WHITE ? 1 : -1;
  }

  protected Vector<Vector<RelativeSquare>> getPlyArea(ChessboardInterface chessboard) {
    Vector<Vector<RelativeSquare>> area = RelativeSquare.rays(1, new int[][] { { 0, direction() } });
    // a pawn on its starting rank has never moved, even after an undo brought it back
    if (getSquare().rank == (pColor == PieceColor.WHITE ? 1 : Chessboard.squaresNumber - 2))
      area.get(0).add(new RelativeSquare(0, 2 * direction()));
    Pawn pawn = chessboard.getLastPawnDoublePly();
    SquarePiece middle = chessboard.getLastPawnDoublePlyMiddleSquare();
    // File offset from this pawn to the passed square; 0 when no double step was recorded.
    int rFile = middle == null ? 0 : middle.file.ordinal() - getSquare().file.ordinal();
    // en passant: the square the other side's pawn just passed, diagonally ahead
    if (pawn != null && pawn.pColor != pColor && middle.rank == getSquare().rank + direction() && Math.abs(rFile) == 1)
      area.add(RelativeSquare.rays(1, new int[][] { { rFile, direction() } }).get(0));
    return area;
  }

  protected Vector<Vector<RelativeSquare>> getTakeArea(ChessboardInterface chessboard) {
    // Only the two diagonals forward; the straight step never takes.
    return RelativeSquare.rays(1, new int[][] { { 1, direction() }, { -1, direction() } });
  }

  public boolean promoted(Square promotedSquare) {
    // Last rank for white, rank 0 for black.
    return promotedSquare.rank == (pColor == PieceColor.WHITE ? Chessboard.squaresNumber - 1 : 0);
  }

  public void setSquare(ChessboardInterface chessboard, Square oSquare) throws ChessException {
    SquarePiece from = getSquare();
    super.setSquare(chessboard, oSquare);
    // A two-rank step records the square passed, for example white e2 to e4 (ranks 1 to 3) records
    // e3 (rank 2).
    if (from != null && oSquare != null && oSquare.rank - from.rank == 2 * direction())
      chessboard.setLastPawnDoublePly(this, chessboard.getSquare(from.file, from.rank + direction()));
  }
}

/*
 * Gives the king one step in all eight directions, plus a two-file step toward a side when
 * castling there is allowed. The king keeps the board's king reference in step with its square: it
 * is set on construction and after each move, and unset when the king is taken off. Moving two
 * files away from the e file also moves that corner's rook to the inner file. Moving two files
 * back onto the e file returns the rook to its corner and marks both pieces as unmoved, which
 * undoes the castling.
 */
package chess.model.piece;

import chess.model.Chessboard;
import chess.model.Piece;
import chess.model.SquarePiece;
import chess.model.api.ChessException;
import chess.model.api.ChessboardInterface;
import chess.model.api.PieceColor;
import chess.model.api.PieceRole;
import chess.model.api.Square;
import chess.model.api.SquareFile;

import java.util.Vector;

/**
 * The king registers itself on the board while it stands on a square; castling moves its rook.
 */
public class King extends Piece {
  public King(ChessboardInterface chessboard, PieceColor pColor, PieceRole role, SquarePiece square) throws ChessException {
    super(chessboard, pColor, role, square);
    chessboard.setKing(this);
  }

  protected Vector<Vector<RelativeSquare>> getPlyArea(ChessboardInterface chessboard) {
    // getTakeArea builds a new vector on each call, so adding the castling rays to it changes
    // nothing shared.
    Vector<Vector<RelativeSquare>> area = getTakeArea(chessboard);
    // side 1 looks toward the h file and -1 toward the a file; the added ray holds the one offset
    // (2 * side, 0), e.g. (2, 0) for the g file.
    for (int side : new int[] { 1, -1 })
      if (canCastle(chessboard, side)) area.add(RelativeSquare.rays(1, new int[][] { { 2 * side, 0 } }).get(0));
    return area;
  }

  protected Vector<Vector<RelativeSquare>> getTakeArea(ChessboardInterface chessboard) {
    return RelativeSquare.rays(1, RelativeSquare.straight, RelativeSquare.diagonal);
  }

  private int homeRank() {
    // Rank index 0 for white and squaresNumber - 1 for black, e.g. 7 on an eight-square board.
    return pColor == PieceColor.WHITE ? 0 : Chessboard.squaresNumber - 1;
  }

  private boolean canCastle(ChessboardInterface chessboard, int side) {
    SquarePiece square = getSquare();
    // Only a king that has not moved, standing on its home e square, may castle; noPly is read as
    // that flag.
    if (!noPly || square.file != SquareFile.E || square.rank != homeRank()) return false;
    Piece rook = chessboard.getPiece(new Square(side > 0 ? SquareFile.H : SquareFile.A, square.rank));
    if (!(rook instanceof Rook) || rook.pColor != pColor || !rook.getNoPly()) return false;
    // Every square strictly between king and rook must be empty: f and g on the h side, d, c and b
    // on the a side.
    for (int file = square.file.ordinal() + side; file != rook.getSquare().file.ordinal(); file += side)
      if (chessboard.getPiece(new Square(SquareFile.getFile(file), square.rank)) != null) return false;
    // the king stands on, passes and lands on no square the other side controls
    for (int i = 0; i <= 2; i++)
      if (chessboard.checkIfSquareIsControled(chessboard.getSquare(SquareFile.getFile(square.file, i * side), square.rank), pColor.opposite()) != null) return false;
    return true;
  }

  public void setSquare(ChessboardInterface chessboard, Square oSquare) throws ChessException {
    SquarePiece from = getSquare();
    super.setSquare(chessboard, oSquare);
    if (oSquare == null) {
      chessboard.unsetKing(this);
      return;
    }
    chessboard.setKing(this);
    // Only a move of exactly two files can be a castling or its undo; a first placement (from is
    // null) or any other move ends here.
    if (from == null || Math.abs(oSquare.file.ordinal() - from.file.ordinal()) != 2) return;
    // castling from the e file, or its undo back to it
    boolean castling = from.file == SquareFile.E;
    // When castling, the landing file tells the side; when undoing, the king comes from g or c, so
    // the starting file tells it.
    boolean kingside = (castling ? oSquare.file : from.file) == SquareFile.G;
    SquareFile corner = kingside ? SquareFile.H : SquareFile.A, inner = kingside ? SquareFile.F : SquareFile.D;
    // Castling finds the rook in the corner, while the undo finds it on the inner file; e.g.
    // undoing kingside takes the rook on f back to h.
    Piece rook = chessboard.getPiece(new Square(castling ? corner : inner, from.rank));
    if (rook == null) return;
    rook.setSquare(chessboard, new Square(castling ? inner : corner, from.rank));
    // Restoring both unmoved flags on the undo makes castling available again.
    if (!castling) {
      setNoPly(rook, true);
      setNoPly(this, true);
    }
    // The rook moves inside the king's move, so the board is told of the rook's new square here.
    chessboard.broadcastUpdatePieceSquare(rook);
  }
}

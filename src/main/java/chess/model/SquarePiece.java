/*
 * A board square that also holds a link to the piece standing on it, or null when empty.
 */
package chess.model;

import chess.model.api.Square;
import chess.model.api.SquareFile;

public class SquarePiece extends Square {
  /**
   * Package-private so Piece can set and clear it directly.
   */
  Piece piece;
  
  public Piece getPiece() {
    return piece;
  }
 
  public SquarePiece(String string) {
    super(string);
  }
  
  public SquarePiece(SquareFile oFile, int oRank) {
    super(oFile, oRank);
  }
};

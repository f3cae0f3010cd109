package chess.model.exception;

import chess.model.Piece;
import chess.model.api.ChessException;

import java.text.MessageFormat;
import java.util.Vector;

import misc.Bundle;

/**
 * A ply that leaves its own king in check.
 */
@SuppressWarnings("serial")
public class CheckException extends ChessException {
  /** the pieces giving check */
  public final Vector<Piece> checkPieces;

  public CheckException(Vector<Piece> checkPieces) {
    // The checking pieces fill the first placeholder of the message.
    super(MessageFormat.format(Bundle.getException("CantMoveCheck"), checkPieces));
    this.checkPieces = checkPieces;
  }
}

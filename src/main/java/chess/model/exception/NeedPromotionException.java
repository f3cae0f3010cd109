package chess.model.exception;

import chess.model.api.ChessException;

import misc.Bundle;

/**
 * A pawn reaching the last rank without the piece it becomes.
 */
@SuppressWarnings("serial")
public class NeedPromotionException extends ChessException {
  public NeedPromotionException() {
    // The message comes from the bundle alone, with no arguments.
    super(Bundle.getException("NeedPromotion"));
  }
}

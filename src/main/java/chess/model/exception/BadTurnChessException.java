package chess.model.exception;

import chess.model.api.ChessException;
import chess.model.api.PieceColor;

import java.text.MessageFormat;

import misc.Bundle;
import misc.Util;

/**
 * A ply played out of turn.
 */
@SuppressWarnings("serial")
public class BadTurnChessException extends ChessException {
  /** the side whose turn it is */
  public final PieceColor pColor;

  public BadTurnChessException(PieceColor pColor) {
    // The colour is capitalised to find its label, which fills the message.
    super(MessageFormat.format(Bundle.getException("TurnOf"), Bundle.getLabel(Util.toCapital("" + pColor))));
    this.pColor = pColor;
  }
}

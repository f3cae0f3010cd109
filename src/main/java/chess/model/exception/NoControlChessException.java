package chess.model.exception;

import chess.model.api.ChessException;
import chess.model.api.PieceColor;

import java.text.MessageFormat;

import misc.Bundle;
import misc.Util;

/**
 * A ply of a side that is not played by hand here.
 */
@SuppressWarnings("serial")
public class NoControlChessException extends ChessException {
  /** the side that can't be moved by hand */
  public final PieceColor pColor;

  public NoControlChessException(PieceColor pColor) {
    // The colour is capitalised to find its label, which fills the message, as in the turn
    // exception.
    super(MessageFormat.format(Bundle.getException("NoControlOf"), Bundle.getLabel(Util.toCapital("" + pColor))));
    this.pColor = pColor;
  }
}

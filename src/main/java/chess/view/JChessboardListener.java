package chess.view;

import chess.model.Piece;
import chess.model.api.Square;

/**
 * Listener sur les évènements des pièces de l'échiquier graphique.
 */
public interface JChessboardListener {
    /** Sélectionner une pièce. */
    void setSelection(Piece piece);

    /** Demander un déplacement. */
    void canMove(Piece piece, Square square);
}

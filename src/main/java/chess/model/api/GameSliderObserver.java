package chess.model.api;

/**
 * GameSlider observers
 * 
 */
public interface GameSliderObserver {

    /**
     * notify the slider position change
     * 
     * @param plyIndex
     *            the ply new index
     * @param moveIndex
     *            the move new index
     * @param color
     *            the color of the next piece
     * @param ply
     *            next ply
     */

    void gameSliderUpdate(int plyIndex, int moveIndex, PieceColor color, Ply ply);

}

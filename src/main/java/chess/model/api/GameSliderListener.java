package chess.model.api;

/**
 * GameSlider listeners
 * 
 */
public interface GameSliderListener {

    /**
     * ask to go plies to go plyIndex
     * 
     * @param plyIndex
     *            Plies index
     * 
     */
    public void askGoPly(int plyIndex);
}

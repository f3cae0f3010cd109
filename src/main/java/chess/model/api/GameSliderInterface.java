package chess.model.api;

/**
 * GameSlider api
 * 
 */
public interface GameSliderInterface {

    /**
     * get the game
     * 
     * @return the game
     */
    public GameInterface getGame();

    /**
     * get the ply index
     * 
     * @return the ply index
     */
    public int getPlyIndex();

    /**
     * get the piece color if a piece color is going to play from next ply
     * 
     * @return the piece color
     */
    public PieceColor getPieceColor();

    /**
     * get the next ply
     * 
     * @return the ply
     */
    public Ply getPly();

    /**
     * slide to start
     */
    public void start();

    /**
     * slide to the previous ply
     */
    public void previous();

    /**
     * slide to the next ply
     */
    public void next();

    /**
     * return the plies to the end of game
     * 
     * @return the plies from now to end
     */
    public Plies pliesToEnd();

    /**
     * return the plies on the same line to "index" of the current move
     * 
     * @param index
     *            the goal index
     * @return the plies from from now to index
     */
    public Plies pliesTo(int index);

    /**
     * allows GameSlider to observe Plies
     * 
     * @param observer
     *            GameSlider observer of Plies
     * 
     */
    void addGameSliderObserver(GameSliderObserver observer);

    /**
     * remove GameSlider from Plies observers
     * 
     * @param observer
     *            the GameSlider
     * 
     */
    void removeGameSliderObserver(GameSliderObserver observer);
}

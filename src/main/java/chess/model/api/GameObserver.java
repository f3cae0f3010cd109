package chess.model.api;

/**
 * Game observers
 * 
 */
public interface GameObserver {

	/**
	 * notify the player change
	 * 
	 * @param color
	 *            the player color to change on
	 * @param playerClass
	 *            the next player class
	 * @param name
	 *            the name
	 */
	void gamePlayerChange(PieceColor color, PlayerClass playerClass, String name);

	/**
	 * to update context
	 */
	void gameContexteChange();

	/**
	 * to update moves
	 */
	void gameMovesChange();

	/**
	 * to update when game loaded
	 */
	void gameReload();

	/**
	 * to update when game network loaded
	 */
	void gameNetworkReload();

	/**
	 * to notify if game has just been modified
	 * 
	 * @param modified
	 *            true if modified
	 */
	void gameModifiedChange(boolean modified);

	/**
	 * to update when game is init
	 */
	void gameInit();
}

package chess.model.api;

/**
 * allows class to observe class
 * 
 */
public interface PlayingListener {
	/**
	 * set playing for human own piece color
	 * 
	 * @param cWhite
	 *            true to get white pieces moving by click
	 * @param cBlack
	 *            true to get black pieces moving by click
	 */
	public void setPlayingHuman(boolean cWhite, boolean cBlack);

};

package chess.model.api;

import chess.model.exception.BadTurnChessException;

import java.io.File;
import java.util.Hashtable;

import org.w3c.dom.Element;

/**
 * Game API
 * 
 */
public interface GameInterface {

	/**
	 * get the context (PlayerClass and names)
	 * 
	 * @return the context hashtable
	 */
	public Hashtable<String, String> getContext();

	/**
	 * get the end string
	 * 
	 * @return the end string
	 */
	public String getEnd();

	/**
	 * get the moves count
	 * 
	 * @return the moves count
	 */
	public int getMovesSize();

	/**
	 * get the move at index
	 * 
	 * @param index
	 *            the index in the move vector
	 * @return the move, null if index out of bounds
	 */
	public Move getMoveAt(int index);

	/**
	 * get the plies count
	 * 
	 * @return the plies count
	 */
	public int getPliesSize();

	/**
	 * get which color will play next
	 * 
	 * @return the ready to play piece color
	 */
	public PieceColor getReadyToPlay();

	/**
	 * get the game end
	 * 
	 * @return game end
	 */
	public GameEnd getGameEnd();

	/**
	 * get the ply at index
	 * 
	 * @param index
	 *            the index of the ply
	 * @return the ply, null if index out of bounds
	 */
	public Ply getPlyAt(int index);

	/**
	 * get the modification state
	 * 
	 * @return the modification state
	 */
	public boolean getModified();

	/**
	 * get the current game text of the game
	 * 
	 * @return the game text
	 */
	public String getGameText();

	/**
	 * get the current game xml of the game
	 * 
	 * @return the game xml
	 */
	public Element getGameXML();

	/**
	 * set player class for color
	 * 
	 * @param color
	 *            the piece color
	 * @param playerClass
	 *            the player class
	 */
	public void setPlayerClass(PieceColor color, PlayerClass playerClass);

	/**
	 * set player human name
	 * 
	 * @param color
	 *            player piece color
	 * @param name
	 *            the human name
	 */
	public void setHumanName(PieceColor color, String name);

	/**
	 * set player on host name
	 * 
	 * @param color
	 *            player piece color
	 * @param name
	 *            the hosting name
	 */
	public void setNetworkName(PieceColor color, String name);

	/**
	 * get the name of the color
	 * 
	 * @param color
	 *            the piece color
	 * @return the name
	 */
	public String getName(PieceColor color);

	/**
	 * get the next player class
	 * 
	 * @return the player class of next player
	 */
	public PlayerClass getNextPlayerClass();

	/**
	 * empties the plies of the game
	 */
	public void empty();

	/**
	 * load game from file cannot save file if it effectively loaded even
	 * partially (some plies) but must save other context Properties set if
	 * keepContext is true
	 * 
	 * @param file
	 *            the file to open
	 * @param keepContext
	 *            true to keep the default context not set in file
	 */
	public void open(File file, boolean keepContext);

	/**
	 * network load from format text load the server format
	 * 
	 * @param text
	 *            the server format text
	 */
	public void networkLoad(String text);

	/**
	 * network load from server format (the original by default)
	 * 
	 * @param context
	 *            the game context
	 * @param end
	 *            the end string
	 * @param plies
	 *            the map of the plies
	 */
	public void networkLoad(String context, String end,
			Hashtable<Integer, Ply> plies);

	/**
	 * save game to file if cannot save file return false
	 * 
	 * @param file
	 *            the file to save to
	 * @param withUnknownParameters
	 *            true for the full save with unknown properties (alternative
	 *            file, ...)
	 * @return true if succeeded, false if not
	 */
	public boolean save(File file, boolean withUnknownParameters);

	/**
	 * set the ply and change it if already set
	 * 
	 * @param index
	 *            the ply index
	 * @param ply
	 *            the ply
	 * @throws BadTurnChessException
	 *             when the ply isn't played by the expected color
	 */
	public void setPly(int index, Ply ply) throws BadTurnChessException;

	/**
	 * cut ply to new length
	 * 
	 * @param length
	 *            the new length
	 */
	public void cutPly(int length);

	/**
	 * allows Game to observe Plies
	 * 
	 * @param observer
	 *            Game observer of Plies
	 * 
	 */
	void addGameObserver(GameObserver observer);

	/**
	 * remove Game from Plies observers
	 * 
	 * @param observer
	 *            the Game
	 * 
	 */
	void removeGameObserver(GameObserver observer);
}

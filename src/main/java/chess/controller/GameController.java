package chess.controller;

import chess.model.Game;
import chess.model.GameSlider;
import chess.model.api.GameInterface;
import chess.model.api.GameObserver;
import chess.model.api.GameSliderListener;
import chess.model.api.PieceColor;
import chess.model.api.Player;
import chess.model.api.PlayerClass;
import chess.model.api.Plies;
import chess.model.api.Ply;
import chess.model.exception.BadTurnChessException;
import chess.view.GameManager;
import chess.view.JGameManagerToolBar;
import chess.view.JGameToolBar;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Image;
import java.text.MessageFormat;

import javax.swing.JOptionPane;
import javax.swing.JPanel;

import misc.Bundle;
import misc.Config;
import misc.Controller;
import misc.MultiToolBarBorderLayout;
import misc.ToolBarManager;
import misc.Util;

/**
 * <code>GameController</code> is a game controller
 * with a game tool bar and no chessboard.
 */
public class GameController extends Controller<Game>
		implements GameObserver, GameSliderListener {

	GameInterface game;
	GameSlider gameSlider;

	class TestPlayer extends Player {
		/**
		 * Plays each ply received at the slider position and then advances, so the slider follows
		 * the game.
		 */
		public void receivePly(Ply ply) {
			try {
				// An out of turn ply is reported and the slider stays put.
				game.setPly(gameSlider.getPlyIndex(), ply);
				gameSlider.next();
			} catch (BadTurnChessException e) {
				JOptionPane.showMessageDialog
					( jGameToolBar
					, MessageFormat.format
						( Bundle.getException("TurnOf")
						, Bundle.getLabel(Util.toCapital(""+e.pColor))
						)
					, Bundle.getTitle("BadMove")
					, JOptionPane.ERROR_MESSAGE
					);
			}
		}
	}

	Player player = new TestPlayer();

	GameManager gameManager;
	JGameToolBar jGameToolBar;
	JGameManagerToolBar jGameManagerToolBar;

	/**
	 * The constructor creates a <code>GameController</code> object.
	 */
	public GameController() {
		super(new Game());
	}

	public String getTitle() {
		return MessageFormat.format
			( Bundle.getTitle("ChessGame")
			, gameManager == null ? Bundle.getAction("Empty") : gameManager.getGameName()
			);
	}

	public Image getIcon() {
		return Util.loadImage(Config.getString("ChessIcon", "data/images/chess/chess.png"));
	}

	/**
	 * pColor player has been defined as playerClass playerName.
	 */
	public void gamePlayerChange(PieceColor pColor, PlayerClass playerClass, String playerName) {
	}

	/**
	 * The game has been reloaded.
	 */
	public void gameReload() {
	}

	/**
	 * The game has been reloaded from network.
	 */
	public void gameNetworkReload() {
	}

	/**
	 * State of game has changed.
	 */
	public void gameContexteChange() {
	}

	/**
	 * Moves of game has changed.
	 */	
	public void gameMovesChange() {
	}

	/**
	 * The file of the game has been saved and its modified state has changed.
	 */
	public void gameModifiedChange(boolean newModified) {
	}

	/**
	 * Init game: updates the frame title.
	 */
	public void gameInit() {
		jFrame.setTitle(getTitle());
	}

	protected void createModel(Game game) {
		this.game = game;
		gameSlider = new GameSlider(this.game);
		game.addGameObserver(this);
	}

	protected Component createGUI() {
		jGameToolBar = new JGameToolBar(game, this);

		// The plies typed or ended here are sent to the test player, which plays them.
		Player sendingPlayer = new Player();
		sendingPlayer.setPlayerListener(player);

		// No chessboard view: the board argument is null.
		gameManager = new GameManager( this
									 , gameSlider
									 , sendingPlayer
									 , this
									 , null
									 );
		JPanel contentPane = new JPanel(new MultiToolBarBorderLayout());
		// The toolbar gets no protocol or help manager here, only a toolbar manager.
		jGameManagerToolBar = new JGameManagerToolBar( gameManager, null
													 , null
													 , new ToolBarManager(getIcon(), contentPane)
													 , sendingPlayer
													 , this
													 );

		gameSlider.addGameSliderObserver(gameManager);

		contentPane.add(jGameToolBar, BorderLayout.EAST);
		return contentPane;
	}
		
	public boolean tryClosingWindows() {
		if (game.getModified())
			switch(JOptionPane.showConfirmDialog
				( jFrame
				, Bundle.getMessage("SaveGame")
				, Bundle.getTitle("GameNotSaved")
				, JOptionPane.YES_NO_CANCEL_OPTION
				, JOptionPane.WARNING_MESSAGE
				)) {
				case JOptionPane.CANCEL_OPTION :
				case JOptionPane.CLOSED_OPTION :
					return false;
				case JOptionPane.YES_OPTION :
					// Falls through to NO_OPTION after saving, then closes.
					gameManager.actionSave();
				case JOptionPane.NO_OPTION :
			}
		return true;
	}

	public void askGoPly(int plyIndex) {
		Plies plies = gameSlider.pliesTo(plyIndex);
		// Replaying from the start resets first, then steps once per ply; the ply values
		// themselves are unused.
		if (plies.fromStart)
			gameSlider.start();
		if (plies.back)
			for (Ply ply : plies.plies)
				gameSlider.previous();
		else
			for (Ply ply : plies.plies)
				gameSlider.next();
	}
}

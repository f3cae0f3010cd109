/*
 * Runs the networked chess game window. A Game, a separate Chessboard, a local human Player and a
 * GameSlider over the game are joined there to board, tool bar and chat views. createModel builds
 * the models, plus the GameWaiter and GameChecker that link the board to the local player and to
 * the waiter's player. createGUI reads those fields, so it relies on createModel having run first;
 * it wires the views as observers and registers login, chat and the game waiter with the protocol
 * manager. Moves dropped on the board come back through canMove and leave as a Ply sent by
 * humanPlayer, startProtocol seeds a new network session, and tryClosingWindows saves the layout
 * and offers to save the game.
 */
package chess.controller;

import chess.model.Chessboard;
import chess.model.Game;
import chess.model.GameChecker;
import chess.model.GameSlider;
import chess.model.GameWaiter;
import chess.model.Piece;
import chess.model.api.ChessException;
import chess.model.api.ChessboardInterface;
import chess.model.api.GameEnd;
import chess.model.api.GameInterface;
import chess.model.api.GameObserver;
import chess.model.api.GameSliderListener;
import chess.model.api.PieceColor;
import chess.model.api.PieceRole;
import chess.model.api.Player;
import chess.model.api.PlayerClass;
import chess.model.api.Ply;
import chess.model.api.Square;
import chess.view.GameManager;
import chess.view.JChessMenuBar;
import chess.view.JChessboard;
import chess.view.JChessboardListener;
import chess.view.JDeadPiece;
import chess.view.JGameManagerToolBar;
import chess.view.JGameSliderToolBar;
import chess.view.JGameToolBar;
import chess.view.JPieceChooser;
import chess.view.JPlayer;
import chess.view.JSquare;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Image;
import java.awt.event.ActionEvent;
import java.lang.reflect.Method;
import java.text.MessageFormat;
import java.util.Arrays;
import java.util.Hashtable;
import java.util.List;
import java.util.Vector;

import javax.swing.BoxLayout;
import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JOptionPane;
import javax.swing.JPanel;

import misc.Bundle;
import misc.Config;
import misc.Controller;
import misc.HelpManager;
import misc.MultiToolBarBorderLayout;
import misc.TitledDialog;
import misc.ToolBarManager;
import misc.Util;

import network.DodwanProtocol;
import network.Protocol;
import network.ProtocolManager;
import network.ProtocolObserver;
import network.chat.Chat;
import network.chat.ChatManager;
import network.chat.JChat;
import network.chat.JChatDialog;
import network.login.Login;
import network.login.LoginManager;

import org.w3c.dom.Element;

/**
 * <code>ChessController</code> is the chess game controller
 * with a chessboard, tool bars and a chat.
 */
public class ChessController extends Controller<Game>
		implements ProtocolObserver, GameObserver, JChessboardListener
				, GameSliderListener {

	ChessboardInterface chessboard;
	GameInterface game;
	GameSlider gameSlider;
	GameChecker gameChecker;
	GameWaiter gameWaiter;

	Chat chat;
	Login login;

	JChessMenuBar jChessMenuBar;
	JChessboard jChessboard;
	GameManager gameManager;
	ProtocolManager protocolManager;
	LoginManager loginManager;
	ChatManager chatManager;
	HelpManager helpManager;

	Player humanPlayer;

	ToolBarManager toolBarManager;

	JGameToolBar jGameToolBar;
	JGameSliderToolBar jGameSliderToolBar;
	JGameManagerToolBar jGameManagerToolBar;

	JChat jChat;
	TitledDialog chatDialog;
	
	/**
	 * The constructor creates a <code>ChessController</code> object,
	 * a JFrame is created.
	 */
	public ChessController() {
		super(new Game());
	}

	/**
	 * Actions.
	 */
	public static final List<String> showNames = Arrays.asList
		( "ShowChat" );
	/**
	 * Maps each name in showNames to a handler. The static block then merges in the inherited
	 * Controller table, and since putAll overwrites, a name present in both ends up with the
	 * Controller method.
	 */
	public static final Hashtable<String, Method> actionsMethod
			= Util.collectMethod( ChessController.class
								, showNames
								);
    static { actionsMethod.putAll(Controller.actionsMethod); }

	public void actionPerformed(ActionEvent e) {
		Util.actionPerformed(actionsMethod, e, this);
	}

	/**
	 * Quit, then the chat shown or hidden.
	 */
	public void addMenuItem(JMenu... jMenu) {
		super.addMenuItem(jMenu);
		// The ShowChat check item goes into the first menu passed, so at least one menu is
		// required.
		Util.addCheckMenuItem(showNames, this, jMenu[0]);
	}

	public void actionShowChat() {
		chatDialog.setVisible(!chatDialog.isVisible());
		// Stores the new visibility under ShowChatChecked, which createGUI reads, so the next
		// start opens the chat the same way.
		Config.setBoolean("ShowChatChecked", chatDialog.isVisible());
	}

	protected void createModel(Game game) {
		this.game = game;
		chessboard = new Chessboard();

    	humanPlayer = new Player();

		gameSlider = new GameSlider(game);

    	gameWaiter = new GameWaiter(this.game);
		// The checker gets both sides of a network game: humanPlayer, which canMove sends plies
		// through, and the player held by gameWaiter.
		gameChecker = new GameChecker( chessboard
									 , humanPlayer
									 , gameWaiter.getPlayer()
									 , gameSlider
									 );

		// Without a stored login a random one is used; the chat name likewise falls back to the
		// localized "anonymous" label.
		login = new Login(Config.getString( "loginLogin"
										  , Login.getRandomLogin()
										  ));

		chat = new Chat(Config.getString("chatLogin", Bundle.getString("anonymous")));

		// Registered so that gameInit, gameReload and gamePlayerChange reach this controller.
		game.addGameObserver(this);
	}

	protected Component createGUI() {

		JPanel contentPane = new JPanel(new MultiToolBarBorderLayout());

		// Made before the tool bars, since it owns the content pane they are placed on at the end
		// of this method.
		toolBarManager = new ToolBarManager(getIcon(), contentPane);

		jChessboard = new JChessboard(chessboard);
					
		protocolManager = new ProtocolManager(this);
		
		// manager, playing player, distant player, chessboard
		gameManager = new GameManager( this
									 , gameSlider
									 , humanPlayer
									 , this
									 , jChessboard
									 );
		gameManager.addPlayingListener(gameChecker);

		// Login, chat and the game waiter all receive their messages through this one protocol
		// manager.
		protocolManager.addWaiter(login);
		protocolManager.addWaiter(chat);
		protocolManager.addWaiter(gameWaiter);

		// Registered so the manager can call startProtocol when a session begins.
		protocolManager.addProtocolObserver(this);

		helpManager = new HelpManager(this, "Chess");
		
		jGameToolBar = new JGameToolBar(game, this);

		jGameManagerToolBar = new JGameManagerToolBar( gameManager, protocolManager
													 , helpManager
													 , toolBarManager
													 , humanPlayer
													 , this
													 );
		jGameSliderToolBar = new JGameSliderToolBar(this);
		
		// Each slider move updates both the game manager and the slider tool bar.
		gameSlider.addGameSliderObserver(gameManager);
		gameSlider.addGameSliderObserver(jGameSliderToolBar);

		jChessboard.addJChessboardListener(this);

		JDeadPiece jDeadPieceWhite = new JDeadPiece(PieceColor.WHITE);
		chessboard.addChessboardObserver(jDeadPieceWhite);
		JDeadPiece jDeadPieceBlack = new JDeadPiece(PieceColor.BLACK);
		chessboard.addChessboardObserver(jDeadPieceBlack);

		JPlayer whitePlayer = new JPlayer( game, PieceColor.WHITE);
		JPlayer blackPlayer = new JPlayer( game, PieceColor.BLACK);
		game.addGameObserver(whitePlayer);
		game.addGameObserver(blackPlayer);

		// From top to bottom: the white dead-piece panel, the black player, the board, the white
		// player, then the black dead-piece panel.
		JPanel gamePanel = new JPanel(null);
		gamePanel.setLayout(new BoxLayout(gamePanel, BoxLayout.Y_AXIS));
		gamePanel.add(jDeadPieceWhite);
		gamePanel.add(blackPlayer);
		gamePanel.add(jChessboard);
		gamePanel.add(whitePlayer);
		gamePanel.add(jDeadPieceBlack);

		contentPane.add
			( gamePanel
			, BorderLayout.CENTER
			);

		toolBarManager.add(jGameToolBar, BorderLayout.WEST);
		toolBarManager.add(jGameSliderToolBar, BorderLayout.SOUTH);

		loginManager = new LoginManager(this, login);
		chatManager = new ChatManager(this, chat);
		jChat = new JChat(protocolManager, loginManager, chatManager);

		// A separate frame, not jFrame, which only parents the chat dialog and carries the icon.
		JFrame frame = new JFrame();
		frame.setIconImage(this.getIcon());
		chatDialog = new JChatDialog(frame, jChat);

		// Defaults to true, so the chat is shown on a first run with no stored setting.
		if (Config.getBoolean("ShowChatChecked", true))
			chatDialog.setVisible(true);

		return contentPane;
	}

	public String getTitle() {
		// gameManager is null until createGUI runs, so an early title call shows the "Empty" label
		// instead of a game name.
		return MessageFormat.format(
				Bundle.getTitle("ChessGame")
			  , gameManager == null ? Bundle.getAction("Empty") : gameManager.getGameName()
			  );
	}

	public Image getIcon() {
		return Util.loadImage(Config.getString("ChessIcon", "data/images/chess/chess.png"));
	}

	/**
	 * Define pColor player as playerClass playerName.
	 */
	public void gamePlayerChange(PieceColor pColor, PlayerClass playerClass, String playerName) {
		// Only human player names go out to the distant player; other player classes send nothing.
		if (PlayerClass.Human == playerClass)
			gameWaiter.networkSendName(pColor, playerName);
	}

	/**
	 * Send this game to the distant player.
	 */
	public void gameReload() {
		// The whole game text is sent, not just the latest ply.
		gameWaiter.networkSendGame(game.getGameText());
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

	/**
	 * The implementation must send the data of the game
	 * to the distant player using the protocol.
	 *
	 * @param protocol the source of the start of protocol.
	 * A Dodwan protocol publishes or reads the initialization argument,
	 * other protocols only get the game text.
	 */
	public void startProtocol(Protocol protocol) {
		// There are three cases. With Dodwan and a new game, this side publishes the game XML as
		// the topic's init argument and resets the live state. With Dodwan otherwise, it reads
		// that argument and loads its white and black names into the game; both Dodwan branches
		// then pass the argument to gameWaiter. Any other protocol sends the game text, and only
		// for a new game.
		if ("DodwanProtocol".equals(protocol.getType())) {
			// Petite ruse mais dure.
			DodwanProtocol dodwanProtocol = (DodwanProtocol)protocol;
	    	
			if ("NewGame".equals(gameManager.getGameLive())) {
				// Envoyer l'argument d'initialisation.
				Element initArgument = game.getGameXML();
	
				// Argument d'initialisation.
				dodwanProtocol.publishTopic( dodwanProtocol.getTopic()
										   , initArgument
										   );
				
				gameManager.resetGameLive();
	
				// Informer le waiter de cette initialisation.
				gameWaiter.networkInitArgument(initArgument);
			} else {
				// Récupérons l'argument d'initialisation.
				Element initArgument = dodwanProtocol.getInitArgument(dodwanProtocol.getTopic());
	
				System.err.println( "coucou:ChessController:startProtocol: w:"
								  + initArgument.getAttribute("white")
								  + " b:"
								  + initArgument.getAttribute("black")
								  );

				game.networkLoad( initArgument.getAttribute("white")
								, initArgument.getAttribute("black")
								, null
								);

				// Informer le waiter de cette initialisation.
				gameWaiter.networkInitArgument(initArgument);
			}
		} else {
			if ("NewGame".equals(gameManager.getGameLive()))
				gameWaiter.networkSendGame(game.getGameText());
		}
	}

	protected JMenuBar createMenuBar() {
		jChessMenuBar = new JChessMenuBar( this
										 , gameManager, protocolManager, loginManager
										 , chatManager, helpManager, toolBarManager
										 , jChessboard
										 );
		return jChessMenuBar;
	}

	protected boolean tryClosingWindows() {
		// Tool bar and chat positions are stored and Config is saved before the prompt, so they
		// persist even if closing is then cancelled.
		toolBarManager.saveLocation();
		chatDialog.saveLocation();
		Config.save("Chess");
		if (game.getModified())
			switch(JOptionPane.showConfirmDialog
				( jFrame
				, Bundle.getMessage("SaveGame")
				, Bundle.getTitle("GameNotSaved")
				, JOptionPane.YES_NO_CANCEL_OPTION
				, JOptionPane.WARNING_MESSAGE
				)) {
				// Cancelling or closing the dialog keeps the window open. Yes saves and falls
				// through to No, and both allow closing, as does an unmodified game.
				case JOptionPane.CANCEL_OPTION :
				case JOptionPane.CLOSED_OPTION :
					return false;
				case JOptionPane.YES_OPTION :
					gameManager.actionSave();
				case JOptionPane.NO_OPTION :
					return true;
			}
		return true;
	}

	public void askGoPly(int plyIndex) {
		try {
			// Navigation goes through the checker, and a refused jump is shown on the board
			// instead of propagating.
			gameChecker.askGoPly(plyIndex);
		} catch (ChessException e) {
			jChessboard.showException(e);
		}
	}
	
	private void doPly(Piece piece, Square to, PieceRole promotion)
			throws ChessException {
		// A move the board rejects is dropped with no message.
		if (!chessboard.canMove(piece, to))
			return;

		// A given promotion is kept only when the move really promotes, and is cleared otherwise;
		// the user is asked only when none was given.
		if (piece.promoted(to)) {
			if (promotion == null) {
				// Promotion.
				JPieceChooser jPieceChooser
					= new JPieceChooser(piece.pColor);
				JOptionPane.showMessageDialog(
					  jFrame
					, jPieceChooser
					, Bundle.getTitle("Promotion")
					, JOptionPane.QUESTION_MESSAGE);
				// The chooser's selected index is used directly as a PieceRole ordinal, so its
				// choices must follow the enum order.
				promotion = PieceRole.values()[jPieceChooser.getSelectedIndex()];
			}
		} else
			promotion = null;

		// The move is handed to humanPlayer rather than applied to the board here, with no
		// captured role and no en passant file filled in.
		humanPlayer.sendPly(
			new Ply( piece.pColor
				   , GameEnd.PLAY
				   , piece.role
				   , piece.getSquare()
				   , null
				   , null
				   , to
				   , promotion
				   )
			);
	}
	
	public void setSelection(Piece piece) {
		if (piece == null) {
			jChessboard.unsetAllJSquareState();
			return;
		}
		Vector<Square> plySquares = piece.getPlySquares(chessboard);
		Vector<Square> takeSquares = piece.getTakeSquares(chessboard);
		jChessboard.setJSquareState(piece.getSquare(), JSquare.JSquareState.CLICKED);
		// Ply squares are marked before take squares, so a square in both lists ends up as TAKE.
		for (Square square: plySquares)
			jChessboard.setJSquareState(square, JSquare.JSquareState.PLY);
		for (Square square: takeSquares)
			jChessboard.setJSquareState(square, JSquare.JSquareState.TAKE);
	}
	
	public void canMove(Piece piece, Square to) {
		try {
			// Highlights are cleared first, so they are gone whether or not the move succeeds; any
			// ChessException from the move is shown on the board.
			setSelection(null);
			// replacer la pièce à la position dans le modèle
			// si la pièce a été capturée, le joueur distant ne le sait pas encore. 
			jChessboard.findJPiece(piece).setInSquare(piece.getSquare());

			doPly(piece, to, null);
		} catch (ChessException e) {
			jChessboard.showException(e);
		}
	}
}

/*
 * Connects Swing menus, tool buttons and dialogs to the chess game that the GameSlider holds. Each
 * control carries an action name; actionPerformed looks the name up in actionsMethod and runs the
 * matching public action method of this class, such as actionOpen for "Open". The class observes
 * both the slider and the game. Slider updates store currentPly and maxPlies, which the navigation
 * actions read, and game events enable or disable the buttons kept in commands. File state
 * (gameDir, gameName, backupFile, sameFile) is shared by the open, save and save-as actions. The
 * constructor fills commands before createGUI, and addActiveButtons can only register buttons
 * after that.
 */
package chess.view;

import chess.model.GameSlider;
import chess.model.api.ChessException;
import chess.model.api.GameEnd;
import chess.model.api.GameInterface;
import chess.model.api.GameObserver;
import chess.model.api.GameSliderListener;
import chess.model.api.GameSliderObserver;
import chess.model.api.PieceColor;
import chess.model.api.Player;
import chess.model.api.PlayerClass;
import chess.model.api.PlayingListener;
import chess.model.api.Ply;

import java.awt.Container;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.lang.reflect.Method;
import java.text.MessageFormat;
import java.util.Arrays;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.List;
import java.util.Vector;

import javax.swing.AbstractButton;
import javax.swing.ButtonGroup;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JFileChooser;
import javax.swing.JMenu;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.SwingConstants;
import javax.swing.filechooser.FileNameExtensionFilter;

import misc.ApplicationManager;
import misc.Bundle;
import misc.Config;
import misc.Log;
import misc.OwnFrame;
import misc.Util;

/**
 * <p>
 * This class manages Game for GUI.
 * </p>
 * <p>
 * It contains file management (open save) on a game.
 * It contains graphic tools (menu panels buttons) to set up or run/play a chess game.
 * It contains a GameSlider to goto a specific ply in the game.
 * </p>
 *
 */
public class GameManager
	implements ApplicationManager,
	ActionListener, GameSliderObserver, GameObserver {
	/**
	 * The white and black tokens are both label keys and icon names for the column headers of the
	 * players panel.
	 */
	public static final String whiteToken = "White";
	public static final String blackToken = "Black";
	public static final String whiteClassToken = "WhiteClass";
	public static final String blackClassToken = "BlackClass";
	/**
	 * Each action name is also a key in commands and actionsMethod, and the public method for it
	 * is named "action" followed by the name.
	 */
	public static final String actionPlayersClass = "Players";
	public static final String actionEmpty = "Empty";
	public static final String actionOpen = "Open";
	public static final String actionSave = "Save";
	public static final String actionSaveAs = "SaveAs";
	public static final String actionBegin = "Begin";
	public static final String actionPrevious = "Previous";
	public static final String actionNext = "Next";
	public static final String actionEnd = "End";
	public static final String actionCut = "Cut";
	public static final String actionNewGame = "NewGame";
	public static final String actionJoinGame = "JoinGame";
	public static final String actionDrawAgreement = "DrawAgreement";
	public static final String actionDrawReject = "DrawReject";
	public static final String actionResign = "Resign";
	/**
	 * These four groups set where controls go: addMenuItem puts the first two groups in the first
	 * menu and the last two in the second, and addIconButtons gives each group its own container.
	 */
	public static final List<String> playersClassActionsNames = Arrays.asList(
		new String[]{actionPlayersClass}
		);
	public static final List<String> fileActionsNames = Arrays.asList(
		new String[]{actionEmpty, actionOpen, actionSave, actionSaveAs}
		);
	public static final List<String> browserActionsNames = Arrays.asList(
		new String[]{actionBegin, actionPrevious, actionNext, actionEnd}
		);
	public static final List<String> modifActionsNames = Arrays.asList(
		new String[]{actionCut, actionDrawAgreement, actionDrawReject, actionResign}
		);
	/**
	 * These names come from the chooser check box, the Human and Computer check buttons and the
	 * new/join radio buttons. They are not in actionsNames, so they get no entry in commands, but
	 * they are still in actionsMethod so their action methods can run.
	 */
	public static final List<String> nonMenuActionsNames = Arrays.asList(
		new String[]{"ManageExtention", "" + PlayerClass.Human, "" + PlayerClass.Computer, actionNewGame, actionJoinGame}
		);
	public static final List<String> actionsNames = Util.merge(new List[]{
		playersClassActionsNames, fileActionsNames, browserActionsNames, modifActionsNames});
	/**
	 * The table is built once for the class, from both the menu and non-menu name lists.
	 */
	public static final Hashtable<String,Method> actionsMethod = Util.collectMethod(
		GameManager.class, new List[]{actionsNames, nonMenuActionsNames});
	private OwnFrame controller;
	private GameSlider gameSlider;
	public	GameSlider getGameSlider() { return gameSlider; }
	/**
	 * Every call goes through the slider, so the result is whichever game the slider holds at that
	 * moment.
	 */
	public	GameInterface getGame() { return gameSlider.getGame(); }
	private Player player;
	public	Player getPlayer() { return player; }
	private GameSliderListener gameSliderListener;
	/**
	 * Registering as an observer of the slider and the game keeps currentPly, maxPlies and the
	 * button states current. Each name in actionsNames gets an empty vector before any addCommand
	 * call, because addCommand and the observer methods call get on commands and would hit null
	 * for a missing name.
	 */
	public GameManager(
		OwnFrame controller, GameSlider gameSlider, Player player,
		GameSliderListener gameSliderListener, JChessboard jChessboard) {
		this.controller = controller;
		this.gameSlider = gameSlider;
		this.player = player;
		this.gameSliderListener = gameSliderListener;
		this.jChessboard = jChessboard;
		gameSlider.addGameSliderObserver(this);
		gameSlider.getGame().addGameObserver(this);
		for (String actionName : actionsNames) {
			commands.put(actionName, new Vector<AbstractButton>());
		}
		createGUI();
	}
	
	// method to manage actions
	public void actionPerformed(ActionEvent e) {
		Util.actionPerformed(actionsMethod, e, this);
	}
	
	// attributes to manage game files
	private File gameDir = null;
	/**
	 * A null gameName means the game has no file name yet. In that case actionSave switches to
	 * Save As, getGameName shows the Empty label, and the Save buttons stay disabled.
	 */
	private String gameName = null;
	/**
	 * Set when the opened name ended in ".back". It is passed to game.open and cleared after a
	 * confirmed overwrite.
	 */
	private boolean backupFile = false;
	/**
	 * Passed to game.save. It becomes true after an open or a save and false when Save As picks a
	 * new target.
	 */
	private boolean sameFile = false;
	private final JFileChooser jFileChooser
	    = new JFileChooser(Config.getString("GameDir", "data/games"));
	private JCheckBox manageExtensionCheckBox;

	// attributes to manage players
	private JComboBox<String> whiteNameCB, blackNameCB;
	private JCheckBox whiteClassHumanB, blackClassHumanB;


	private JPanel playersPanel;
	private ButtonGroup gameLiveGroup = new ButtonGroup();
	/**
	 * Returns the action command of the selected radio button in the group, which holds only the
	 * NewGame and JoinGame buttons.
	 */
	public	String getGameLive() { return gameLiveGroup.getSelection().getActionCommand();}
	/**
	 * Selecting the JoinGame button makes the ButtonGroup clear the NewGame button.
	 */
	public  void resetGameLive() {
		Enumeration<AbstractButton> buttons = gameLiveGroup.getElements();
		while (buttons.hasMoreElements()) {
			AbstractButton button = buttons.nextElement();
			if (actionJoinGame.equals(button.getActionCommand())) button.setSelected(true);
		}
	}
	private JChessboard jChessboard;
	
	/** inits GUI
	 */
	private void createGUI() {
		// updateBundle runs first so the chooser filter is labelled at once. After registering as
		// a bundle observer, the label is refreshed on later bundle changes.
		updateBundle();
		Bundle.addBundleObserver(this);
		// This accessory check box controls the ".chess" and ".back" handling in actionOpen and
		// setGameName.
		jFileChooser.setAccessory(
			manageExtensionCheckBox=Util.newCheckButtonConfig("ManageExtention", this, true));
		whiteNameCB = new JComboBox<>();
		blackNameCB = new JComboBox<>();
		
		// Both combos are filled from the saved name lists, with "?" as the default. They are
		// editable so that new names can be typed in.
		Config.loadJComboBox("whiteName", whiteNameCB, "?");
		Config.loadJComboBox("blackName", blackNameCB, "?");
		
		whiteNameCB.setEditable(true);
		blackNameCB.setEditable(true);
		
		// Controls go in as white/black pairs: the white one with Util.GBC and the black one with
		// Util.GBCNL.
		playersPanel = Util.getGridBagPanel();
		/// add title label
		Util.addLabel("SetPlayersClass", SwingConstants.LEFT, playersPanel,Util.GBCNL);
		/// add labels for players name
		Util.addLabel(whiteToken, SwingConstants.CENTER, playersPanel,Util.GBC)
			.setIcon(Util.loadActionIcon(whiteToken));
		Util.addLabel(blackToken, SwingConstants.CENTER, playersPanel, Util.GBCNL)
			.setIcon(Util.loadActionIcon(blackToken));
		/// add combo for players names
		Util.addComponent(whiteNameCB, playersPanel, Util.GBC);
		Util.addComponent(blackNameCB, playersPanel, Util.GBCNL);
		/// add button for player classes
		whiteClassHumanB = Util.addCheckButton(
			"" + PlayerClass.Human, this, playersPanel, Util.GBC);
		blackClassHumanB = Util.addCheckButton(
			"" + PlayerClass.Human, this, playersPanel, Util.GBCNL);
		// Both players start as Human, which matches the enabled name combos.
		whiteClassHumanB.setSelected(true);
		blackClassHumanB.setSelected(true);
		// The Computer buttons are disabled, and actionComputer does nothing.
		Util.addCheckButton(	"" + PlayerClass.Computer, this, playersPanel, Util.GBC).setEnabled(false);
		Util.addCheckButton("" + PlayerClass.Computer, this, playersPanel, Util.GBCNL).setEnabled(false);
		
		/// add radio buttons for new or join game selection
		String gameLive = actionJoinGame;
		// Both radio buttons get gameLive, which is actionJoinGame, as the value for the group's
		// initial choice.
		Util.addRadioButton (actionNewGame,  this, gameLiveGroup, gameLive, playersPanel, Util.GBC);
		Util.addRadioButton (actionJoinGame, this, gameLiveGroup, gameLive, playersPanel, Util.GBCNL);
	}

	public void updateBundle() {
		jFileChooser.setFileFilter(new FileNameExtensionFilter(
			Bundle.getLabel ("ChessFilter"), "chess"));
	}
	
	public void actionManageExtention() {
	}
	
	/**
	 * A name can be edited only for a colour whose Human box is checked.
	 */
	private void updateNameCB() {
		whiteNameCB.setEnabled(whiteClassHumanB.isSelected());
		blackNameCB.setEnabled(blackClassHumanB.isSelected());
	}
	public void actionHuman() {updateNameCB();}
	public void actionComputer() {
	}
	public void actionNewGame() {}
	public void actionJoinGame() {}
	
	/**
	 * Shows the same playersPanel each time in a modal OK/Cancel dialog. Cancel leaves the game
	 * unchanged. On OK, the names are saved to the config and set on the game, an unchecked Human
	 * box becomes PlayerClass.Network rather than Computer, and the playing listeners are told the
	 * result.
	 */
	public void actionPlayers() {
		// display player class choice (white and black : human or not)
		int result = JOptionPane.showConfirmDialog(
			controller.getJFrame(), playersPanel, Bundle.getTitle("PlayerClass"), 
			JOptionPane.OK_CANCEL_OPTION);
		
		if (result != JOptionPane.OK_OPTION) return;
		
		Config.saveJComboBox("whiteName", whiteNameCB);
		Config.saveJComboBox("blackName", blackNameCB);
		getGame().setHumanName(PieceColor.WHITE, (String) whiteNameCB.getSelectedItem());
		getGame().setHumanName(PieceColor.BLACK, (String) blackNameCB.getSelectedItem());
		
		getGame().setPlayerClass(
			PieceColor.WHITE,
			whiteClassHumanB.isSelected() ? PlayerClass.Human : PlayerClass.Network);
		getGame().setPlayerClass(
			PieceColor.BLACK,
			blackClassHumanB.isSelected() ? PlayerClass.Human : PlayerClass.Network);
		broadcastSetPlayingHuman();
	}

	
	public void actionEmpty() {
		// Asks for confirmation only when the game has unsaved changes.
		if (getGame().getModified()) {
			int result = JOptionPane.showConfirmDialog(
				controller.getJFrame(), Bundle.getMessage("RealyClearGame"),
				Bundle.getTitle("GameNotSaved"), JOptionPane.OK_CANCEL_OPTION);
			if (result != JOptionPane.OK_OPTION) return;
		}
		
		// Clears the file identity so the next Save goes through Save As, then empties the game
		// and moves the slider back to ply 0.
		gameName = null;
		backupFile = false;
		getGame().empty();
		actionBegin();
	}
	
	public void actionOpen() {
		int result = jFileChooser.showOpenDialog(controller.getJFrame());
		if (result != JFileChooser.APPROVE_OPTION) return;
		
		File file = jFileChooser.getSelectedFile();
		// The parent folder becomes gameDir and the chooser's saved folder.
		setGameDir(file.getParentFile());
		String fileName = file.getName();
		
		if (manageExtensionCheckBox.isSelected()) {
			int dotIdx = fileName.lastIndexOf(".");
			if (dotIdx < 0 || "chess".equals(fileName.substring(dotIdx + 1, fileName.length())))
				fileName += ".chess";
		}
		
		// The stored name comes from file.getName() through setGameName, which strips ".back" and
		// sets backupFile before open reads it.
		setGameName(file.getName());
		getGame().open(file, backupFile);
		sameFile = true;
		// Goes to ply 0, then to maxPlies as last reported by gameSliderUpdate. A failure to save
		// the config is only logged.
		actionBegin();
		actionEnd();
		try {
			Config.save("Chess");
		} catch (Exception e) {
			Log.keepLastException("GameManager::actionOpen",e);
		}
	}

	public void actionSave() {if (            gameDir == null || gameName == null) actionSaveAs();
		else {
			File chessFile = new File(gameDir, gameName);
			try {
				Config.save("Chess");
			} catch (Exception e) {
				Log.keepLastException("GameManager::actionSave",e);
			}
			// A false result leads to an overwrite prompt; after confirmation the save is forced.
			// Once saved, the file counts as this game's own.
			if (getGame().save(chessFile, sameFile)) {
				sameFile = true;
				return;
			}
			
			int result = JOptionPane.showConfirmDialog(
				controller.getJFrame(), MessageFormat.format(Bundle.getMessage("Overwrite"), gameName),
				Bundle.getTitle("Overwrite"), JOptionPane.OK_CANCEL_OPTION);
			
			if (result != JOptionPane.OK_OPTION) return;
			
			getGame().save(chessFile, true);
			backupFile = false;
			sameFile = true;
		}
	}
	
	public void actionSaveAs() {
		// Once a name exists, a folder can be chosen, which keeps the name but moves the save to
		// that folder. With no name, only a file can be chosen.
		jFileChooser.setFileSelectionMode(gameName == null ? JFileChooser.FILES_ONLY : JFileChooser.FILES_AND_DIRECTORIES);
		int result = jFileChooser.showSaveDialog(controller.getJFrame());
		if (result != JFileChooser.APPROVE_OPTION) return;
		// Clearing sameFile makes the next save in actionSave treat the target as not this game's
		// own.
		sameFile = false;
		
		File file = jFileChooser.getSelectedFile();
		if (file.isDirectory()) setGameDir(file);
		else {
			setGameDir(file.getParentFile());
			setGameName(file.getName());
		}
		actionSave();
	}
	
	public String getGameName() {
		return gameName == null ? Bundle.getAction("Empty") : gameName;
	}

	/**
	 * With the extension box checked, "g.chess.back" becomes "g.chess" with backupFile true, and
	 * "g" becomes "g.chess". With the box unchecked, the name is kept as given and backupFile is
	 * false.
	 */
	private void setGameName(String fileName) {
		backupFile = false;
		// set gameName
		if (manageExtensionCheckBox.isSelected() && fileName.endsWith(".back")) {
			fileName = fileName.substring(0, fileName.length() - ".back".length());
			backupFile = true;
		}
		
		if (manageExtensionCheckBox.isSelected() && !fileName.endsWith(".chess")) fileName += ".chess";
		gameName = fileName;
	}
	
	/**
	 * gameDir is always set. The config entry changes only if the canonical path can be resolved.
	 */
	private void setGameDir(File dir) {
		gameDir = dir;
		try {
			Config.setString("GameDir", dir.getCanonicalPath());
		} catch (Exception  e) {}
	}
	
	public void actionBegin() {
		// Each navigation action only asks the slider listener for a target ply. currentPly and
		// maxPlies change only when gameSliderUpdate reports back.
		gameSliderListener.askGoPly(0);
	}

	public void actionPrevious() {
		// gameSliderUpdate disables Previous at ply 0 and Next at maxPlies, so these buttons do
		// not ask for a ply outside 0..maxPlies.
		gameSliderListener.askGoPly(currentPly - 1);
	}

	public void actionNext() {
		gameSliderListener.askGoPly(currentPly + 1);
	}

	public void actionEnd() {
		gameSliderListener.askGoPly(maxPlies);
	}
	
	public void actionCut() {
		// Cuts the game at the ply the slider is showing.
		getGame().cutPly(currentPly);
	}
	
	public void actionDrawAgreement() {
		try {
			// Each of the three actions parses a fixed ply text for the colour that is ready to
			// play and sends it through the player. A ChessException is shown on the board, and
			// nothing is sent.
			player.sendPly(Ply.parsePly(getGame().getReadyToPlay(), "?="));
		} catch (ChessException e) {
			jChessboard.showException(e);
		}
	}

	public void actionDrawReject() {
		try {
			player.sendPly(Ply.parsePly(getGame().getReadyToPlay(), "!="));
		} catch (ChessException e) {
			jChessboard.showException(e);
		}
	}

	public void actionResign() {
		try {
			player.sendPly(Ply.parsePly(getGame().getReadyToPlay(), "---"));
		} catch (ChessException e) {
			jChessboard.showException(e);
		}
	}

	/*******************************
	 * GameObserver implementation *
	 *******************************/
	private Hashtable<String, Vector<AbstractButton>> commands = new Hashtable<>();
	/**
	 * Right after a button is added, the current state is applied so it does not start out of
	 * date. Save is checked against modified, Previous and Next against the stored plies (the
	 * color and ply arguments are null and are not used), and DrawReject and Resign against the
	 * game end.
	 */
	public void addCommand(String actionName, AbstractButton command) {
		commands.get(actionName).add(command);
		if (actionSave.equals(actionName)) gameModifiedChange(getGame().getModified());
		else if (actionPrevious.equals(actionName) || actionNext.equals(actionName))
			gameSliderUpdate(currentPly,maxPlies,null,null);
		else if (actionDrawReject.equals(actionName) || actionResign.equals(actionName))
			gameMovesChange();
	}
	public void removeCommand(String actionName, AbstractButton command) {
		commands.get(actionName).remove(command);
	}

	
	/**
	 * A player change can change whether the next player is human, so resign and draw-reject
	 * availability is recomputed.
	 */
	public void gamePlayerChange(
		PieceColor pColor, PlayerClass playerClass, String playerName) {
		gameMovesChange();
	}
	public void gameReload() {
	}
	public void gameNetworkReload() {
		// A game reloaded from the network has no local file, so the file identity is cleared
		// before going to the last ply.
		gameName = null;
		backupFile = false;
		actionBegin();
		actionEnd();
	}
	public void gameContexteChange() { // nothing on contextes changes
	};
	/**
	 * Resign is enabled only when the game is not over and the next player is Human. DrawReject is
	 * enabled only while the game end is DRAW_PROPOSAL. DrawAgreement is not toggled here.
	 */
	public void gameMovesChange() {
		GameInterface game = getGame();
		GameEnd gameEnd = game.getGameEnd();
		boolean play = !gameEnd.isEnd() && game.getNextPlayerClass()==PlayerClass.Human;
		for(AbstractButton command : commands.get(actionResign)) command.setEnabled(play);
		play = gameEnd==GameEnd.DRAW_PROPOSAL;
		for(AbstractButton command : commands.get(actionDrawReject)) command.setEnabled(play);
	};
	public void gameModifiedChange(boolean modified) {
		// Example: a modified game that has not been named keeps Save disabled, leaving Save As as
		// the way to store it.
		boolean enable = modified && gameName != null;
		for(AbstractButton command : commands.get(actionSave)) command.setEnabled(enable);
	};
	public void gameInit() {};

	/***************************************
	 * GameSliderObserver implementation   *
	 ***************************************/
	int currentPly, maxPlies;
	public void gameSliderUpdate(
			int currentPly, int maxPlies,
			PieceColor currentPColor, Ply ply) {
		this.currentPly = currentPly;
		this.maxPlies = maxPlies;
		// Example: ply 0 of 5 turns Previous off and Next on, and ply 5 of 5 turns Previous on and
		// Next off.
		boolean canBack = currentPly > 0;
		for(AbstractButton command : commands.get(actionPrevious))
			command.setEnabled(canBack);
		boolean canForward = currentPly < maxPlies;
		for(AbstractButton command : commands.get(actionNext))
			command.setEnabled(canForward);
	}
	
	/***************************************
	 * PlayingListener management          *
	 ***************************************/
	Vector<PlayingListener> playingListeners = new Vector<PlayingListener>();
	public void addPlayingListener(PlayingListener playingListener) {
		playingListeners.add(playingListener);
	}
	public void removePlayingListener(PlayingListener playingListener) {
		playingListeners.remove(playingListener);
	}
	/**
	 * The values sent come from the players panel check boxes, not from the game.
	 */
	public void broadcastSetPlayingHuman() {
		for (PlayingListener playingListener : playingListeners) {
			playingListener.setPlayingHuman(
				whiteClassHumanB.isSelected(), blackClassHumanB.isSelected());
		}
	}

	/***************************************
	 * ApplicationManager implementation   *
	 ***************************************/
	public void addMenuItem(JMenu... jMenu) {
		// Needs at least two menus: the players and file actions go in the first, and the browsing
		// and editing actions in the second.
		Util.addMenuItem(playersClassActionsNames, this, jMenu[0]);
		Util.addMenuItem(fileActionsNames, this, jMenu[0]);
		Util.addMenuItem(browserActionsNames, this, jMenu[1]);
		Util.addMenuItem(modifActionsNames, this, jMenu[1]);
	}
	public void addIconButtons(Container... containers) {
		// Needs four containers, used in the order players, file, browse, edit.
		int i=0;
		Util.addIconButton(playersClassActionsNames, this, containers[i++]);
		Util.addIconButton(fileActionsNames, this, containers[i++]);
		Util.addIconButton(browserActionsNames, this, containers[i++]);
		Util.addIconButton(modifActionsNames, this, containers[i++]);
	}
	public void addActiveButtons(Hashtable<String,AbstractButton> buttons) {
		// Each name in actionsNames is looked up in the shared table built from the menus.
		for (String action : actionsNames) addCommand(action, buttons.get(action));
	}
}

/*
 * Drives the three controllers through their Swing windows as a user would, with SwingTestHelper
 * doing the waiting. Each test starts a controller on the event queue with start, then acts
 * through board drops, menu and toolbar buttons, private widgets reached by reflection with field,
 * or gameManager actions. Actions that open a modal dialog are queued with later, so the test
 * thread stays free to answer the dialog with answerDialog or chooseFile. Actions that open no
 * dialog run with onEDT and are checked as soon as it returns. Options go through the static
 * Config, so what one controller saves is read by the next one started, as the toolbar test relies
 * on.
 */
package chess.controller;

import static chess.SwingTestHelper.answerDialog;
import static chess.SwingTestHelper.buttons;
import static chess.SwingTestHelper.chooseFile;
import static chess.SwingTestHelper.field;
import static chess.SwingTestHelper.find;
import static chess.SwingTestHelper.later;
import static chess.SwingTestHelper.onEDT;
import static chess.SwingTestHelper.read;
import static chess.SwingTestHelper.start;
import static chess.SwingTestHelper.waitFor;

import chess.model.Piece;
import chess.model.RulesTest;
import chess.model.api.GameEnd;
import chess.model.api.PieceColor;
import chess.model.api.PieceRole;
import chess.model.api.PlayerClass;
import chess.model.api.Square;
import chess.model.api.SquareFile;
import chess.view.JChessboard;
import chess.view.JDeadPiece;
import chess.view.JPiece;
import chess.view.JPlayer;
import chess.view.JPly;
import chess.view.JSquare.JSquareState;

import java.awt.BorderLayout;
import java.awt.event.MouseEvent;
import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Hashtable;
import java.util.concurrent.atomic.AtomicBoolean;

import javax.swing.AbstractButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSlider;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.JToggleButton;
import javax.swing.JToolBar;
import javax.swing.table.DefaultTableModel;

import misc.Bundle;
import misc.Config;
import misc.MultiToolBarBorderLayout;

import org.junit.Assert;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The jobs of the three controllers, driven as a user drives their windows.
 */
public class ControllersTest extends Assert {
	/**
	 * JUnit gives each test a fresh folder and deletes it afterwards, so saved games and chats
	 * never touch the data directory.
	 */
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	/**
	 * Parses a square name such as "e4" into the model's Square.
	 */
	static Square sq(String square) {
		return new Square(square);
	}

	/**
	 * Drops the piece of a square on another, as the board's mouse does.
	 */
	static Runnable drop(final JChessboard jChessboard, final String from, final String to) {
		// Returned as a Runnable so the caller can choose how to run it. play runs it with onEDT,
		// which waits for it to finish. A drop that opens a message or promotion dialog must be
		// queued with later instead, because onEDT would block until the dialog closed.
		return new Runnable() {
			public void run() {
				// Selecting first and then asking for the move follows the mouse: the press
				// selects the piece and marks its squares, and the release asks to move it.
				Piece piece = jChessboard.chessboard.getPiece(sq(from));
				jChessboard.broadcastSetSelection(piece);
				jChessboard.broadcastCanMove(piece, sq(to));
			}
		};
	}

	/**
	 * Each ply is written "from-to" with a one-character separator. For "e4-d5", substring(0, 2)
	 * gives "e4" and substring(3) gives "d5". Each ply waits on the event queue before the next
	 * one starts, so only plies that open no dialog may be passed here.
	 */
	static void play(JChessboard jChessboard, String... plies) throws Exception {
		for (String ply : plies)
			onEDT(() -> { drop(jChessboard, ply.substring(0, 2), ply.substring(3)).run(); return null; });
	}

	/**
	 * Returns null for an empty square, as the assertion on e2 relies on.
	 */
	static PieceRole role(ChessboardController c, String square) {
		return c.chessboard.getRole(sq(square));
	}

	@Test
	public void freeBoardMovesTakesAndPromotes() throws Exception {
		// ChessboardController is the free board: pieces move without a game record, but a drop
		// the piece cannot make is still refused.
		ChessboardController c = start(ChessboardController::new);
		JChessboard board = c.jChessboard;
		onEDT(() -> { board.broadcastSetSelection(c.chessboard.getPiece(sq("e2"))); return null; });
		// jSquares is indexed [file][rank - 1]. The e-file is index 4, so e2 is [4][1], marked as
		// the selected square, and e4 is [4][3], marked as a square the pawn can reach.
		assertEquals(JSquareState.CLICKED, board.jSquares[4][1].getJSquareState());
		assertEquals(JSquareState.PLY, board.jSquares[4][3].getJSquareState());
		play(board, "e2-e4", "b1-b4");
		assertEquals(PieceRole.PAWN, role(c, "e4"));
		assertNull(role(c, "e2"));
		// Playing the drop clears the marks that the selection put on the reachable squares.
		assertEquals(JSquareState.NONE, board.jSquares[4][3].getJSquareState());
		// the refused drop puts the knight back on its square
		assertEquals(PieceRole.KNIGHT, role(c, "b1"));
		Piece knight = c.chessboard.getPiece(sq("b1"));
		// A piece sits 4 pixels to the right of its square's left edge, so subtracting 4 from its
		// x gives file2pixel of the b-file once the refused knight is back on b1.
		assertEquals(JChessboard.file2pixel(knight.getSquare().file), board.findJPiece(knight).getX() - 4);
		play(board, "d7-d5", "e4-d5");
		// Component 2 of the content pane is the strip of taken black pieces. The capture e4xd5
		// adds one piece to it.
		JDeadPiece takenBlack = (JDeadPiece) c.getJFrame().getContentPane().getComponent(2);
		assertEquals(1, takenBlack.getComponentCount());
		// let go with its centre in the right margin, a piece lands on the edge file
		onEDT(() -> {
			JPiece pawn = board.findJPiece(c.chessboard.getPiece(sq("h2")));
			// The pawn's centre x works out to file2pixel(H) + squareSize + 5, which is 5 pixels
			// past the right edge of the board. Its centre y is the middle of the row that
			// rank2pixel(2) gives. The assertion below shows the pawn lands on h3, clamped to the
			// h-file.
			pawn.setLocation(JChessboard.file2pixel(SquareFile.H) + JChessboard.squareSize + 5 - pawn.getWidth() / 2,
				JChessboard.rank2pixel(2) + JChessboard.squareSize / 2 - pawn.getHeight() / 2);
			// Calls the piece's first mouse listener directly with a one-click release event,
			// which is how a drag would end.
			pawn.getMouseListeners()[0].mouseReleased(new MouseEvent(pawn, MouseEvent.MOUSE_RELEASED, 0, 0, 0, 0, 1, false));
			return null;
		});
		assertEquals(PieceRole.PAWN, role(c, "h3"));
		// Replaces the opening position with a white pawn on g7 and king on a1 against a black
		// king on h1. The pieces are built with RulesTest.inits.
		onEDT(() -> { c.chessboard.initGame(RulesTest.inits("Pg7 Ka1"), RulesTest.inits("Kh1")); return null; });
		later(drop(board, "g7", "g8"));
		// The promotion dialog is answered with OK, which keeps the queen; the role then changes
		// on the event queue after the dialog closes, hence the wait.
		answerDialog(JOptionPane.OK_OPTION);
		waitFor("the promotion", () -> role(c, "g8") == PieceRole.QUEEN);
	}

	@Test
	public void playKeepsTurnsRefusesCheckAndFollowsTheMoves() throws Exception {
		ChessController c = start(ChessController::new);
		JChessboard board = c.jChessboard;
		// Black moves first here, so the game refuses the drop. The dialog's message is the TurnOf
		// pattern formatted with the label for White.
		later(drop(board, "e7", "e5"));
		assertEquals(java.text.MessageFormat.format(Bundle.getException("TurnOf"), Bundle.getLabel("White")),
			answerDialog(JOptionPane.OK_OPTION));
		play(board, "e2-e4", "f7-f5", "d1-h5");
		// After e4, f5 and the queen to h5, black is in check, so a7-a6 is refused. The checking
		// queen's square, h5 or jSquares[7][4], is marked as a menace while the refusal dialog is
		// open.
		later(drop(board, "a7", "a6"));
		waitFor("the checking queen marked", () -> board.jSquares[7][4].getJSquareState() == JSquareState.MENACE);
		// The message names the checking piece in move notation, the same form as "Dd1-h5" in the
		// moves table.
		assertTrue(("" + answerDialog(JOptionPane.OK_OPTION)).contains("[Dh5]"));
		waitFor("the refusal", () -> c.chessboard.getRole(sq("a7")) == PieceRole.PAWN);
		// Three plies remain because the refused ply was not recorded.
		assertEquals(3, c.game.getPliesSize());
		DefaultTableModel moves = field(c.jGameToolBar, "movesTableModel");
		// The moves table has one row per full move: column 1 holds white's ply and column 2 holds
		// black's ply.
		assertEquals("e2-e4", "" + moves.getValueAt(0, 1));
		assertEquals("f7-f5", "" + moves.getValueAt(0, 2));
		assertEquals("Dd1-h5", "" + moves.getValueAt(1, 1));
		JSlider slider = field(c.jGameSliderToolBar, "jSlider");
		// The slider counts the plies played, so after three plies it stands at 3. The moves combo
		// box is then on index 1.
		assertEquals(3, slider.getValue());
		JComboBox<?> moveBox = field(c.jGameManagerToolBar, "movesJComboBox");
		assertEquals(1, moveBox.getSelectedIndex());
		// The centre of the content pane holds the player strips. Component 1 is black's strip and
		// component 3 is white's, and only the clock of the side to move is enabled, which is
		// black after three plies.
		JPanel gamePanel = (JPanel) ((BorderLayout) c.getJFrame().getContentPane().getLayout()).getLayoutComponent(BorderLayout.CENTER);
		JLabel blackClock = field(gamePanel.getComponent(1), "clock"), whiteClock = field(gamePanel.getComponent(3), "clock");
		assertTrue(blackClock.isEnabled());
		assertFalse(whiteClock.isEnabled());
	}

	@Test
	public void openBrowseCutAndClose() throws Exception {
		ChessController c = start(ChessController::new);
		File file = folder.newFile("gambit.chess");
		// Opens a copy in the temporary folder, so whatever the program writes beside the game
		// stays out of the data directory.
		Files.copy(Paths.get("data/games/gambitDuRoi.chess"), file.toPath(), java.nio.file.StandardCopyOption.REPLACE_EXISTING);
		// actionOpen shows a modal file chooser, so it is queued and chooseFile approves the copy.
		// The game loads with the slider moved to its end, which is ply 12.
		later(c.gameManager::actionOpen);
		chooseFile(file);
		waitFor("the game at its end", () -> c.gameSlider.getPlyIndex() == 12);
		assertEquals(PieceColor.BLACK, c.chessboard.getPiece(sq("f6")).pColor);
		assertEquals(PieceRole.QUEEN, c.chessboard.getRole(sq("f3")));
		assertEquals(PieceRole.ROOK, c.chessboard.getRole(sq("f1")));
		assertTrue(c.getJFrame().getTitle().contains("gambit.chess"));
		// Previous, Begin, Next and End move through the record and replay it on the board,
		// without changing the record.
		onEDT(() -> { c.gameManager.actionPrevious(); return null; });
		assertEquals(PieceRole.QUEEN, c.chessboard.getRole(sq("d8")));
		onEDT(() -> { c.gameManager.actionBegin(); return null; });
		assertEquals(PieceRole.PAWN, c.chessboard.getRole(sq("e2")));
		onEDT(() -> { c.gameManager.actionNext(); return null; });
		assertEquals(PieceRole.PAWN, c.chessboard.getRole(sq("e4")));
		onEDT(() -> { c.gameManager.actionEnd(); return null; });
		assertEquals(PieceRole.QUEEN, c.chessboard.getRole(sq("f6")));
		JSlider slider = field(c.jGameSliderToolBar, "jSlider");
		// Setting the slider to 2 replays the first two plies, with a pawn on e5 and f4 still
		// empty.
		onEDT(() -> { slider.setValue(2); return null; });
		assertEquals(PieceRole.PAWN, c.chessboard.getRole(sq("e5")));
		assertNull(c.chessboard.getRole(sq("f4")));
		JComboBox<?> moveBox = field(c.jGameManagerToolBar, "movesJComboBox");
		// Choosing combo box index 3 moves the slider to ply index 6.
		onEDT(() -> { moveBox.setSelectedIndex(3); return null; });
		assertEquals(6, c.gameSlider.getPlyIndex());
		assertEquals(PieceRole.KNIGHT, c.chessboard.getRole(sq("f3")));
		JTable table = field(c.jGameToolBar, "movesJTable");
		// Selecting row 4, column 2 of the moves table moves the slider to ply index 9.
		onEDT(() -> { table.changeSelection(4, 2, false, false); return null; });
		assertEquals(9, c.gameSlider.getPlyIndex());
		assertEquals(PieceColor.BLACK, c.chessboard.getPiece(sq("g4")).pColor);
		// Cut drops every ply after the slider, leaving the 9 plies before it.
		onEDT(() -> { c.gameManager.actionCut(); return null; });
		assertEquals(9, c.game.getPliesSize());
		// The flag starts true, so the wait below ends only when tryClosingWindows returns false
		// after the save question is cancelled.
		final AtomicBoolean closed = new AtomicBoolean(true);
		later(() -> closed.set(c.tryClosingWindows()));
		assertEquals(Bundle.getMessage("SaveGame"), answerDialog(JOptionPane.CANCEL_OPTION));
		waitFor("the answer", () -> !closed.get());
	}

	@Test
	public void gameRecordTakesTypedPliesSavesAsAndEmpties() throws Exception {
		// GameController holds only the game record, and plies are typed into it through the jPly
		// field.
		GameController c = start(GameController::new);
		JPly jPly = field(c.jGameManagerToolBar, "jPly");
		// "zz" is not a ply: it is not added to the game, and the text is left in the field.
		onEDT(() -> { jPly.setText("zz"); jPly.postActionEvent(); return null; });
		assertEquals("zz", jPly.getText());
		onEDT(() -> { jPly.setText("e2-e4"); jPly.postActionEvent(); return null; });
		assertEquals("e2-e4", "" + c.game.getPlyAt(0));
		File file = folder.newFile("saved.chess");
		// Gives the file some prior content, so saving over it asks to confirm, and the old bytes
		// are moved to the same path with ".back" appended.
		Files.write(file.toPath(), "older".getBytes());
		later(c.gameManager::actionSaveAs);
		chooseFile(file);
		answerDialog(JOptionPane.OK_OPTION);
		waitFor("the saved game", () -> new String(Files.readAllBytes(file.toPath())).contains("e2-e4"));
		assertEquals("older", new String(Files.readAllBytes(Paths.get(file.getPath() + ".back"))));
		// a new file saved as is the game's own: Save writes it without asking
		File other = new File(folder.getRoot(), "other.chess");
		later(c.gameManager::actionSaveAs);
		chooseFile(other);
		waitFor("the new file", other::exists);
		onEDT(() -> { jPly.setText("e7-e5"); jPly.postActionEvent(); return null; });
		later(c.gameManager::actionSave);
		waitFor("the game saved again", () -> new String(Files.readAllBytes(other.toPath())).contains("e7-e5"));
		onEDT(() -> { c.gameManager.actionResign(); return null; });
		assertEquals(GameEnd.RESIGN, c.game.getGameEnd());
		// Emptying asks for confirmation with the RealyClearGame message first, and the record is
		// cleared only after OK.
		later(c.gameManager::actionEmpty);
		assertEquals(Bundle.getMessage("RealyClearGame"), answerDialog(JOptionPane.OK_OPTION));
		waitFor("the empty game", () -> c.game.getPliesSize() == 0);
	}

	@Test
	public void drawsAndResignEndTheGame() throws Exception {
		ChessController c = start(ChessController::new);
		// The keys are action commands, collected from the menu bar the same way the program
		// collects its own buttons.
		Hashtable<String, AbstractButton> menus = buttons(c.getJFrame().getJMenuBar());
		AbstractButton resign = menus.get("Resign"), reject = menus.get("DrawReject");
		assertTrue(resign.isEnabled());
		assertFalse(reject.isEnabled());
		// One draw agreement is an offer still open, and it enables Reject.
		onEDT(() -> { c.gameManager.actionDrawAgreement(); return null; });
		assertTrue(reject.isEnabled());
		onEDT(() -> { c.gameManager.actionDrawReject(); return null; });
		assertFalse(reject.isEnabled());
		assertEquals(GameEnd.DRAW_REJECT, c.game.getGameEnd());
		// A second agreement in a row accepts the offer and ends the game, which also disables
		// Resign.
		onEDT(() -> { c.gameManager.actionDrawAgreement(); c.gameManager.actionDrawAgreement(); return null; });
		assertEquals(GameEnd.DRAW_AGREEMENT, c.game.getGameEnd());
		assertFalse(resign.isEnabled());
		later(drop(c.jChessboard, "e2", "e4"));
		// A drop after the end is refused with the GameOver message. The four plies are the draw
		// actions above, each recorded as a ply, and the refused drop adds none.
		assertEquals(Bundle.getException("GameOver"), answerDialog(JOptionPane.OK_OPTION));
		assertEquals(4, c.game.getPliesSize());
	}

	@Test
	public void playersSetNamesAndNetworkSidesCantBeMovedByHand() throws Exception {
		ChessController c = start(ChessController::new);
		JComboBox<String> whiteName = field(c.gameManager, "whiteNameCB"), blackName = field(c.gameManager, "blackNameCB");
		JCheckBox whiteHuman = field(c.gameManager, "whiteClassHumanB");
		onEDT(() -> {
			whiteName.setSelectedItem("Anna");
			blackName.setSelectedItem("Bob");
			// Unchecking white's human box makes white a network player once the players dialog is
			// confirmed.
			whiteHuman.doClick();
			return null;
		});
		later(c.gameManager::actionPlayers);
		answerDialog(JOptionPane.OK_OPTION);
		waitFor("the players", () -> c.game.getName(PieceColor.BLACK).equals("Bob"));
		// The name is checked with startsWith, since the stored value begins with the name chosen
		// last.
		assertTrue(Config.getString("whiteName", "").startsWith("Anna"));
		JPanel gamePanel = (JPanel) ((BorderLayout) c.getJFrame().getContentPane().getLayout()).getLayoutComponent(BorderLayout.CENTER);
		JLabel blackStrip = field((JPlayer) gamePanel.getComponent(1), "name");
		assertEquals("Bob", blackStrip.getText());
		// A drop on the network side's turn is refused with a dialog, so the game keeps 0 plies
		// and still expects a network ply.
		later(drop(c.jChessboard, "e2", "e4"));
		answerDialog(JOptionPane.OK_OPTION);
		assertEquals(0, c.game.getPliesSize());
		assertEquals(PlayerClass.Network, c.game.getNextPlayerClass());
		// Clicks the box back, so the human class set here does not stay for the tests that
		// follow.
		onEDT(() -> { whiteHuman.doClick(); return null; });
	}

	@Test
	public void optionsAreRememberedAndFollowedByTheirToolBarButton() throws Exception {
		ChessController c = start(ChessController::new);
		// The menu item is keyed by JChessboard.NumberedSquare. Its toolbar twin is the toggle on
		// the Help bar whose tooltip equals the item's text.
		AbstractButton item = buttons(c.getJFrame().getJMenuBar()).get(JChessboard.NumberedSquare);
		JToggleButton toggle = null;
		for (java.awt.Component button : toolBar(c, "Help").getComponents())
			if (button instanceof JToggleButton && item.getText().equals(((JToggleButton) button).getToolTipText()))
				toggle = (JToggleButton) button;
		final JToggleButton toolBarButton = toggle;
		// The click turns numbered squares off, and the toolbar toggle follows the menu item.
		onEDT(() -> { item.doClick(); return null; });
		assertFalse((Boolean) field(c.jChessboard, "numberedSquare"));
		assertFalse(toolBarButton.isSelected());
		// Saving writes the Chess config file, where the checkbox state is stored under
		// NumberedSquareChecked as "false".
		Config.save("Chess");
		assertEquals("false", read(Config.getFile("Chess")).getProperty("NumberedSquareChecked"));
		// Clicking the toolbar toggle turns numbered squares back on and selects the menu item, so
		// each button follows the other.
		onEDT(() -> { toolBarButton.doClick(); return null; });
		assertTrue((Boolean) field(c.jChessboard, "numberedSquare"));
		assertTrue(item.isSelected());
	}

	@Test
	public void chatShownOrHiddenSavedAndCleared() throws Exception {
		ChessController c = start(ChessController::new);
		AbstractButton show = buttons(c.getJFrame().getJMenuBar()).get("ShowChat");
		boolean shown = c.chatDialog.isVisible();
		onEDT(() -> { show.doClick(); return null; });
		assertEquals(!shown, c.chatDialog.isVisible());
		// The visibility is remembered under ShowChatChecked. The stored value's default is the
		// old visibility, so the assertion fails if the key was never written.
		assertEquals(!shown, Config.getBoolean("ShowChatChecked", shown));
		AbstractButton save = buttons(c.getJFrame().getJMenuBar()).get("SaveChat");
		// Save Chat is enabled only while the chat holds something unsaved: talking enables it,
		// and saving disables it again.
		assertFalse(save.isEnabled());
		c.chat.talk("hello");
		assertTrue(save.isEnabled());
		File file = new File(folder.getRoot(), "chat.txt");
		later(c.chatManager::actionSaveChat);
		chooseFile(file);
		// The saved text holds each quote after its speaker and ": ".
		waitFor("the saved chat", () -> file.exists() && new String(Files.readAllBytes(file.toPath())).contains(": hello"));
		assertFalse(save.isEnabled());
		onEDT(() -> { c.chatManager.actionClearChat(); return null; });
		JTextArea quotes = field(c.jChat, "quotesArea");
		waitFor("the cleared chat", () -> quotes.getText().isEmpty());
		// Clicks Show Chat again, putting the chat dialog back as it was before the test.
		onEDT(() -> { show.doClick(); return null; });
	}

	@Test
	public void helpShowsTheHelpText() throws Exception {
		ChessController c = start(ChessController::new);
		later(c.helpManager::actionHelp);
		// The help dialog's message is a scroll pane. Its text area must hold the "Chess" entry of
		// Help.properties, read here as UTF-8.
		JScrollPane text = (JScrollPane) answerDialog(JOptionPane.OK_OPTION);
		assertEquals(read(new File("data/bundles/Help.properties")).getProperty("Chess"), find(text, JTextArea.class).getText());
	}

	/**
	 * Finds a toolbar among the content pane's direct children by its component name, or returns
	 * null.
	 */
	static JToolBar toolBar(ChessController c, String name) {
		for (java.awt.Component component : c.getJFrame().getContentPane().getComponents())
			if (name.equals(component.getName()))
				return (JToolBar) component;
		return null;
	}

	@Test
	public void toolBarsComeBackWhereTheyWereLeftAndCanBeHidden() throws Exception {
		ChessController c = start(ChessController::new);
		final JToolBar gameToolBar = toolBar(c, "Game");
		// Docks the Game bar on the east and saves the toolbar locations to Config, which the next
		// controller reads when it starts.
		onEDT(() -> { c.getJFrame().getContentPane().add(gameToolBar, BorderLayout.EAST); c.toolBarManager.saveLocation(); return null; });
		// the next start finds it on the east, standing
		ChessController next = start(ChessController::new);
		JToolBar moved = toolBar(next, "Game");
		assertEquals(BorderLayout.EAST, ((MultiToolBarBorderLayout) next.getJFrame().getContentPane().getLayout()).getConstraints(moved));
		assertEquals(JToolBar.VERTICAL, moved.getOrientation());
		// a bar docked on the west after Moves keeps its height
		final JToolBar protocol = toolBar(next, "Protocol");
		// Docks the Protocol bar on the west, standing, and validates the frame so the layout
		// sizes it before its height is checked.
		onEDT(() -> { protocol.setOrientation(JToolBar.VERTICAL); next.getJFrame().getContentPane().add(protocol, BorderLayout.WEST); next.getJFrame().validate(); return null; });
		assertTrue(protocol.getHeight() >= protocol.getPreferredSize().height);
		Config.setString("GameSide", BorderLayout.NORTH);
		// The menu's Game button hides and shows the Game toolbar of the first controller.
		AbstractButton show = buttons(c.getJFrame().getJMenuBar()).get("Game");
		onEDT(() -> { show.doClick(); return null; });
		assertFalse(gameToolBar.isVisible());
		onEDT(() -> { show.doClick(); return null; });
		assertTrue(gameToolBar.isVisible());
	}
}

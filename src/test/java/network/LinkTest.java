/*
 * Links two ChessControllers running in one JVM, either over HTTP on the loopback interface or
 * over a Dodwan group, and checks that plies, player names, chat and login pass between them.
 * Private members of the controllers are reached with field. The link, players and login dialogs
 * are answered with answerDialog, using a fill callback that sets their widgets before OK.
 * waitForPiece waits for a ply to arrive and to be played whole. The Login and Observer test feeds
 * XML arguments straight into a Login without any network.
 */
package network;

import static chess.SwingTestHelper.answerDialog;
import static chess.SwingTestHelper.buttons;
import static chess.SwingTestHelper.field;
import static chess.SwingTestHelper.find;
import static chess.SwingTestHelper.later;
import static chess.SwingTestHelper.onEDT;
import static chess.SwingTestHelper.start;
import static chess.SwingTestHelper.waitFor;

import chess.controller.ChessController;
import chess.model.GameSlider;
import chess.model.Piece;
import chess.model.api.ChessboardInterface;
import chess.model.api.GameInterface;
import chess.model.api.PieceColor;
import chess.model.api.PieceRole;
import chess.model.api.Square;
import chess.view.GameManager;
import chess.view.JChessboard;
import chess.view.JPly;

import java.net.ServerSocket;
import java.net.Socket;
import java.util.Vector;

import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPasswordField;
import javax.swing.JTextArea;
import javax.swing.JTextField;

import misc.Config;

import network.chat.Chat;
import network.chat.ChatManager;
import network.login.Login;
import network.login.LoginManager;
import network.login.LoginObserver;

import org.junit.Assert;
import org.junit.Test;
import org.w3c.dom.Element;

/**
 * Two programs' controllers linked over HTTP and over Dodwan: plies, names, chat and login.
 */
public class LinkTest extends Assert {
	static void play(ChessController c, String from, String to) throws Exception {
		// Unlike ControllersTest's drop, this only asks the board to move the piece, without
		// selecting it first.
		JChessboard jChessboard = field(c, "jChessboard");
		onEDT(() -> {
			Piece piece = jChessboard.chessboard.getPiece(new Square(from));
			jChessboard.broadcastCanMove(piece, new Square(to));
			return null;
		});
	}

	/**
	 * Waits for the piece, for the game's last ply to end there and for the slider past it, as the
	 * ply is then played whole: the board takes it before the game does.
	 */
	static void waitForPiece(ChessController c, String square, PieceColor pColor) throws Exception {
		ChessboardInterface chessboard = field(c, "chessboard");
		GameSlider gameSlider = field(c, "gameSlider");
		Square at = new Square(square);
		// Checks the piece's colour, that the slider is at the end of the game, and that the last
		// ply ends on the square. All three must hold before the next ply is sent.
		waitFor(pColor + " on " + square, () -> {
			Piece piece = chessboard.getPiece(at);
			int pliesSize = gameSlider.getGame().getPliesSize();
			return piece != null && piece.pColor == pColor && gameSlider.getPlyIndex() == pliesSize
					&& at.equals(gameSlider.getGame().getPlyAt(pliesSize - 1).to);
		});
	}

	/**
	 * Network > Link type, answered with a type and what is typed in one of its boxes.
	 */
	static void linkType(ChessController c, String type, String box, Object typed) throws Exception {
		ProtocolManager protocolManager = field(c, "protocolManager");
		// box names the combo box field of the protocol manager, portCB or dodwanCB, that receives
		// typed.
		JComboBox<?> comboBox = field(protocolManager, box);
		later(protocolManager::actionLinkType);
		// The fill clicks the link type's button, found by its action command, and sets the combo
		// box before OK is given.
		answerDialog(JOptionPane.OK_OPTION, pane -> {
			buttons(pane).get(type).doClick();
			comboBox.setSelectedItem(typed);
		});
		// Returns only once the chosen protocol is running.
		waitFor("the link", () -> protocolManager.getProtocol() != null && protocolManager.getProtocol().isAlive());
	}

	/**
	 * Players answered with New game, then the game's first ply.
	 */
	static void newGame(ChessController c) throws Exception {
		GameManager gameManager = field(c, "gameManager");
		later(gameManager::actionPlayers);
		// The players dialog's NewGame button starts a fresh game before white's e2-e4 is played.
		answerDialog(JOptionPane.OK_OPTION, pane -> buttons(pane).get("NewGame").doClick());
		play(c, "e2", "e4");
	}

	/**
	 * A server and a client of it on a free loopback port; the client sends its new game.
	 */
	static ChessController[] linkedOverHTTP() throws Exception {
		ChessController server = start(ChessController::new), client = start(ChessController::new);
		int port;
		// Port 0 lets the system pick a free port. The socket is closed at once so the server can
		// bind that port.
		try (ServerSocket socket = new ServerSocket(0)) {
			port = socket.getLocalPort();
		}
		linkType(server, "SetServer", "portCB", port);
		// a client whose connection is reset mid-request leaves the server to the others
		try (Socket reset = new Socket("localhost", port)) {
			// The request claims 99 bytes of body but sends fewer. The pause leaves the server
			// blocked reading it, and a linger time of 0 makes the close reset the connection.
			reset.getOutputStream().write("POST / HTTP/1.1\r\nContent-Length: 99\r\n\r\n<bundle>".getBytes());
			Thread.sleep(200);
			reset.setSoLinger(true, 0);
		}
		// The client has played e2-e4 before it links, and the test below waits for that ply to
		// reach the server.
		newGame(client);
		linkType(client, "SetClient", "portCB", port);
		// The server is index 0 and the client is index 1.
		return new ChessController[] { server, client };
	}

	@Test
	public void pliesAndNamesCrossAnHTTPLink() throws Exception {
		ChessController[] sides = linkedOverHTTP();
		// The server plays black in reply, and the client then plays white.
		waitForPiece(sides[0], "e4", PieceColor.WHITE);
		play(sides[0], "e7", "e5");
		waitForPiece(sides[1], "e5", PieceColor.BLACK);
		// a typed ply that the board refuses is not sent on
		JPly jPly = field(field(sides[1], "jGameManagerToolBar"), "jPly");
		// a2-a5 is refused on the client's board. The knight ply being the server's last one shows
		// that the refused ply never crossed the link.
		onEDT(() -> { jPly.setText("a2-a5"); jPly.postActionEvent(); return null; });
		play(sides[1], "g1", "f3");
		waitForPiece(sides[0], "f3", PieceColor.WHITE);
		play(sides[0], "b8", "c6");
		waitForPiece(sides[1], "c6", PieceColor.BLACK);
		GameInterface serverGame = field(sides[0], "game"), clientGame = field(sides[1], "game");
		// A name set on the server's game reaches the client's game.
		onEDT(() -> { serverGame.setHumanName(PieceColor.BLACK, "Anna"); return null; });
		waitFor("the name", () -> "Anna".equals(clientGame.getName(PieceColor.BLACK)));
	}

	@Test
	public void chatAndLoginCrossAnHTTPLink() throws Exception {
		ChessController[] sides = linkedOverHTTP();
		Chat serverChat = field(sides[0], "chat"), clientChat = field(sides[1], "chat");
		ChatManager chatManager = field(sides[1], "chatManager");
		later(chatManager::actionRenameSpeaker);
		// The rename dialog's input value becomes the speaker, and it is stored in Config under
		// chatLogin.
		answerDialog(JOptionPane.OK_OPTION, pane -> pane.setInputValue("Anna"));
		waitFor("the new speaker", () -> "Anna".equals(clientChat.getSpeaker()));
		assertEquals("Anna", Config.getString("chatLogin", null));
		JTextField talkField = field(field(sides[1], "jChat"), "talkField");
		onEDT(() -> { talkField.setText("hello"); talkField.postActionEvent(); return null; });
		// The quote appears in both chat windows, and the server's chat counts it as modified.
		for (ChessController side : sides) {
			JTextArea quotes = field(field(side, "jChat"), "quotesArea");
			waitFor("the quote", () -> quotes.getText().contains("Anna: hello"));
		}
		assertTrue(serverChat.getModified());
		Login login = field(sides[1], "login");
		final Vector<String> states = new Vector<String>();
		login.addLoginObserver(new Observer(states));
		LoginManager loginManager = field(sides[1], "loginManager");
		later(loginManager::actionLogin);
		// The login dialog's first text field takes the login and its password field takes the
		// password.
		answerDialog(JOptionPane.OK_OPTION, pane -> {
			find(pane, JTextField.class).setText("bob");
			find(pane, JPasswordField.class).setText("secret");
		});
		// The observer is told the state when the login answer arrives, and that state is the
		// first entry recorded.
		waitFor("the login answer", () -> states.size() > 0);
		assertEquals("bob", login.getLogin());
		assertEquals(login.getState(), states.get(0));
		assertNotEquals(Login.unknownToken, login.getState());
		later(loginManager::actionLogout);
		JLabel stateLabel = field(loginManager, "stateLabel");
		// After logout the state returns to unknownToken, and the state label shows it.
		waitFor("the logout answer", () -> Login.unknownToken.equals(login.getState()));
		assertTrue(stateLabel.getText(), stateLabel.getText().contains(Login.unknownToken));
	}

	/**
	 * Keeps what the login tells.
	 */
	static class Observer implements LoginObserver {
		Vector<String> told;

		Observer(Vector<String> told) {
			this.told = told;
		}

		public void updateLogin(String login) {
		}

		public void updateGroup(String group) {
			told.add("group " + group);
		}

		public void updateGroups(String[] groups) {
			told.add("groups " + String.join(",", groups));
		}

		public void infoGroup(Login.Group group) {
			told.add("info " + group.name + " " + String.join(",", group.admin) + " " + String.join(",", group.member));
		}

		public void loginState(String state) {
			told.add(state);
		}
	}

	/**
	 * Creates a child element in the parent's own document, sets its name attribute, and appends
	 * it.
	 */
	static Element child(Element parent, String tag, String name) {
		Element element = parent.getOwnerDocument().createElement(tag);
		element.setAttribute("name", name);
		parent.appendChild(element);
		return element;
	}

	@Test
	public void loginTellsGroupsAndAGroupSorted() {
		Login login = new Login("bob");
		Vector<String> told = new Vector<String>();
		login.addLoginObserver(new Observer(told));
		Element groups = Protocol.createArgument();
		groups.setAttribute("info", "groups");
		child(groups, "group", "vannes");
		child(groups, "group", "brest");
		login.receive(groups);
		Element group = Protocol.createArgument();
		group.setAttribute("info", "group");
		child(group, "group", "vannes");
		child(group, "admin", "carl");
		child(group, "member", "zoe");
		child(group, "member", "anna");
		login.receive(group);
		Element joined = Protocol.createArgument();
		joined.setAttribute("group", "join");
		joined.setAttribute("name", "vannes");
		login.receive(joined);
		// Each received argument gives one entry. The groups arrive as vannes then brest but are
		// told sorted, and so are the members zoe and anna. Joining vannes is told as the group.
		assertEquals("[groups brest,vannes, info vannes carl anna,zoe, group vannes]", "" + told);
	}

	@Test
	public void newGameIsPublishedJoinedAndPlayedOverDodwan() throws Exception {
		ChessController publisher = start(ChessController::new), joiner = start(ChessController::new);
		// The time in the name keeps each run's group apart from groups left over from earlier
		// runs.
		String group = "test" + System.nanoTime();
		newGame(publisher);
		linkType(publisher, "SetDodwan", "dodwanCB", group);
		// The stored group list begins with the group just chosen, followed by a newline.
		assertTrue(Config.getString("chessDodwanGroup", "").startsWith(group + "\n"));
		JComboBox<String> groups = field(field(joiner, "protocolManager"), "dodwanCB");
		waitFor("the published topic", () -> ((javax.swing.DefaultComboBoxModel<String>) groups.getModel()).getIndexOf(group) >= 0);
		// not alive before its link, and a later observer is told the topics as the first one was
		DodwanProtocol dodwanProtocol = field(field(joiner, "protocolManager"), "dodwanProtocol");
		assertFalse(dodwanProtocol.isAlive());
		Vector<String> topics = new Vector<String>();
		dodwanProtocol.addDodwanProtocolObserver(topics::add);
		assertTrue("" + topics, topics.contains(group));
		// The joiner links to the same group and receives the publisher's e2-e4. From then on each
		// side waits for the other's reply before playing.
		linkType(joiner, "SetDodwan", "dodwanCB", group);
		waitForPiece(joiner, "e4", PieceColor.WHITE);
		play(joiner, "e7", "e5");
		waitForPiece(publisher, "e5", PieceColor.BLACK);
		play(publisher, "g1", "f3");
		waitForPiece(joiner, "f3", PieceColor.WHITE);
		ChessboardInterface chessboard = field(joiner, "chessboard");
		assertEquals(PieceRole.KNIGHT, chessboard.getRole(new Square("f3")));
	}
}

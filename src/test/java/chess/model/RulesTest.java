/*
 * Checks the chess rules on the Chessboard model alone, with no window. A board is built from
 * short piece lists such as "Rd4 Ke1". The squares a piece can reach or take are compared as one
 * sorted, space-separated string, and plies are built by hand, done, then undone. The last test
 * sends typed plies through a GameChecker to reach its promotion check. The inits and board
 * helpers are public and static, and ControllersTest uses inits to set up its own positions.
 */
package chess.model;

import chess.model.api.ChessException;
import chess.model.api.GameEnd;
import chess.model.api.PieceColor;
import chess.model.api.PieceInit;
import chess.model.api.PieceRole;
import chess.model.api.Player;
import chess.model.api.Ply;
import chess.model.api.Square;
import chess.model.api.SquareFile;
import chess.model.exception.NeedPromotionException;

import java.util.TreeSet;
import java.util.Vector;

import misc.Bundle;

import org.junit.Assert;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The moves of the pieces, castling, en passant, promotion and check.
 */
public class RulesTest extends Assert {
	@BeforeClass
	public static void loadBundle() {
		// Loads the Chess bundle once before any test runs.
		Bundle.load("Chess");
	}

	/**
	 * A board holding the pieces given as "Rd4", "Pd6"... (role letters K Q R B N P).
	 */
	public static Chessboard board(String white, String black) throws ChessException {
		// The first list gives white's pieces and the second gives black's.
		Chessboard chessboard = new Chessboard();
		chessboard.initGame(inits(white), inits(black));
		return chessboard;
	}

	public static Vector<PieceInit> inits(String pieces) {
		Vector<PieceInit> inits = new Vector<PieceInit>();
		// Pieces are separated by single spaces. For "Rd4", indexOf('R') in "PNBRQK" is 3, so the
		// role is PieceRole.values()[3] on square d4. This relies on the enum's declaration order,
		// and a letter outside the six gives index -1 and throws.
		for (String piece : pieces.split(" ")) {
			Square square = new Square(piece.substring(1));
			inits.add(new PieceInit(PieceRole.values()["PNBRQK".indexOf(piece.charAt(0))], square.file, square.rank));
		}
		return inits;
	}

	static String squares(Vector<Square> squares) {
		// The TreeSet sorts the names and merges duplicates, so the order the model returns
		// squares in does not matter. An empty vector gives "".
		return String.join(" ", new TreeSet<String>(squares.stream().map(Object::toString).toList()));
	}

	static Piece at(Chessboard chessboard, String square) {
		return chessboard.getPiece(new Square(square));
	}

	static Ply ply(PieceColor pColor, PieceRole role, String from, PieceRole captured, SquareFile enPassant, String to, PieceRole promotion) {
		// A ply made while the game is still being played. Captured, enPassant and promotion are
		// null when the ply has none.
		return new Ply(pColor, GameEnd.PLAY, role, new Square(from), captured, enPassant, new Square(to), promotion);
	}

	@Test
	public void piecesSquaresWithFriendsAndEnemiesInTheWay() throws ChessException {
		Chessboard chessboard = board("Rd4 Pd6 Nb1 Pa2 Bf1 Ke1", "Pf4 Pc3 Qh4 Kh8");
		// The ply squares are only empty ones, and the take squares are the enemies a piece
		// reaches. For the rook on d4, its own pawn on d6 stops it after d5, and the black pawn on
		// f4 stops it after e4 and becomes its only take.
		assertEquals("a4 b4 c4 d1 d2 d3 d5 e4", squares(at(chessboard, "d4").getPlySquares(chessboard)));
		assertEquals("f4", squares(at(chessboard, "d4").getTakeSquares(chessboard)));
		assertEquals("a3 d2", squares(at(chessboard, "b1").getPlySquares(chessboard)));
		assertEquals("c3", squares(at(chessboard, "b1").getTakeSquares(chessboard)));
		assertEquals("a3 a4", squares(at(chessboard, "a2").getPlySquares(chessboard)));
		assertEquals("a6 b5 c4 d3 e2 g2 h3", squares(at(chessboard, "f1").getPlySquares(chessboard)));
		// The king's f1 is held by its own bishop. The black queen's diagonal h4-g3-f2 reaches e1,
		// which is why it is her take square.
		assertEquals("d1 d2 e2 f2", squares(at(chessboard, "e1").getPlySquares(chessboard)));
		assertEquals("d8 e7 f2 f6 g3 g4 g5 h1 h2 h3 h5 h6 h7", squares(at(chessboard, "h4").getPlySquares(chessboard)));
		assertEquals("e1", squares(at(chessboard, "h4").getTakeSquares(chessboard)));
		// a pawn is blocked ahead and takes only diagonally
		assertEquals("c2", squares(at(chessboard, "c3").getPlySquares(chessboard)));
		assertEquals("", squares(at(chessboard, "c3").getTakeSquares(chessboard)));
	}

	@Test
	public void castlingMovesTheRookAndIsUndone() throws ChessException {
		Chessboard chessboard = board("Ke1 Ra1 Rh1", "Ke8");
		Piece king = at(chessboard, "e1");
		// With both rooks home and the way clear, the king's squares include g1 and c1, the
		// castling squares.
		assertEquals("c1 d1 d2 e2 f1 f2 g1", squares(king.getPlySquares(chessboard)));
		Ply kingside = ply(PieceColor.WHITE, PieceRole.KING, "e1", null, null, "g1", null);
		// Doing the king's ply to g1 also brings the h-rook to f1, and undoing it puts both pieces
		// back.
		chessboard.doPly(kingside);
		assertEquals(PieceRole.ROOK, chessboard.getRole(new Square("f1")));
		assertNull(at(chessboard, "h1"));
		chessboard.undoPly(kingside);
		assertEquals(PieceRole.ROOK, chessboard.getRole(new Square("h1")));
		assertNull(at(chessboard, "f1"));
		// back on its square, the king may castle again
		assertTrue(chessboard.canMove(king, new Square("g1")));
		chessboard.doPly(ply(PieceColor.WHITE, PieceRole.KING, "e1", null, null, "c1", null));
		assertEquals(PieceRole.ROOK, chessboard.getRole(new Square("d1")));
		assertNull(at(chessboard, "a1"));
	}

	@Test
	public void castlingRefusedThroughAControlledSquareOrAfterTheKingMoved() throws ChessException {
		Chessboard chessboard = board("Ke1 Ra1 Rh1", "Ke8 Rf8");
		Piece king = at(chessboard, "e1");
		// The black rook on f8 controls f1, which the king would pass through, so only the
		// queenside is left.
		assertFalse(chessboard.canMove(king, new Square("g1")));
		assertTrue(chessboard.canMove(king, new Square("c1")));
		// The king steps away and back by real plies, not an undo, so castling stays refused once
		// it is back on e1.
		chessboard.doPly(ply(PieceColor.WHITE, PieceRole.KING, "e1", null, null, "d1", null));
		chessboard.doPly(ply(PieceColor.WHITE, PieceRole.KING, "d1", null, null, "e1", null));
		assertFalse(chessboard.canMove(king, new Square("c1")));
	}

	@Test
	public void enPassantTakenUndoneAndOfferedOnlyRightAfter() throws ChessException {
		Chessboard chessboard = board("Pe5 Ka1", "Pd7 Kh8");
		Piece pawn = at(chessboard, "e5");
		// Black's double step puts its pawn beside the white pawn on e5, which opens en passant
		// toward d6 on file D.
		chessboard.doPly(ply(PieceColor.BLACK, PieceRole.PAWN, "d7", null, null, "d5", null));
		assertEquals("d6 e6", squares(pawn.getPlySquares(chessboard)));
		assertEquals(SquareFile.D, chessboard.enPassant(pawn, new Square("d6")));
		// The en passant ply names the taken pawn and its file. Doing it removes the pawn from d5,
		// not from the target d6, and undoing it puts the pawn back on d5.
		Ply take = ply(PieceColor.WHITE, PieceRole.PAWN, "e5", PieceRole.PAWN, SquareFile.D, "d6", null);
		chessboard.doPly(take);
		assertNull(at(chessboard, "d5"));
		assertEquals(PieceRole.PAWN, chessboard.getRole(new Square("d6")));
		chessboard.undoPly(take);
		assertEquals(PieceColor.BLACK, at(chessboard, "d5").pColor);
		assertEquals(PieceColor.WHITE, at(chessboard, "e5").pColor);
		// a ply later the offer is gone
		chessboard.doPly(ply(PieceColor.WHITE, PieceRole.KING, "a1", null, null, "a2", null));
		chessboard.doPly(ply(PieceColor.BLACK, PieceRole.KING, "h8", null, null, "h7", null));
		assertEquals("e6", squares(at(chessboard, "e5").getPlySquares(chessboard)));
		assertNull(chessboard.enPassant(at(chessboard, "e5"), new Square("d6")));
	}

	/**
	 * A pawn beside an enemy pawn that did not just move two squares takes the piece on the target.
	 */
	@Test
	public void captureBesideAnEnemyPawnIsNoEnPassant() throws ChessException {
		// The black pawn on d4 stands beside the white pawn but never made a double step, and the
		// target d5 holds a knight.
		Chessboard chessboard = board("Pe4 Ka1", "Pd4 Nd5 Kh8");
		Piece pawn = at(chessboard, "e4");
		Square d5 = new Square("d5");
		SquareFile enPassant = chessboard.enPassant(pawn, d5);
		assertNull(enPassant);
		// With enPassant null, the ply takes the knight on d5 and leaves the d4 pawn in place.
		chessboard.doPly(ply(PieceColor.WHITE, PieceRole.PAWN, "e4", chessboard.getRole(d5), enPassant, "d5", null));
		assertEquals(PieceColor.WHITE, at(chessboard, "d5").pColor);
		assertEquals(PieceColor.BLACK, at(chessboard, "d4").pColor);
	}

	@Test
	public void promotionExchangesThePawnAndIsUndone() throws ChessException {
		Chessboard chessboard = board("Pg7 Ka1", "Kh1");
		Piece pawn = at(chessboard, "g7");
		// promoted is true only for the pawn's last rank, g8 for white.
		assertTrue(pawn.promoted(new Square("g8")));
		assertFalse(pawn.promoted(new Square("g7")));
		Ply promotion = ply(PieceColor.WHITE, PieceRole.PAWN, "g7", null, null, "g8", PieceRole.QUEEN);
		// The promoted queen replaces the pawn on g8, and undoing the ply brings the pawn back to
		// g7.
		chessboard.doPly(promotion);
		assertEquals(PieceRole.QUEEN, chessboard.getRole(new Square("g8")));
		chessboard.undoPly(promotion);
		assertEquals(PieceRole.PAWN, chessboard.getRole(new Square("g7")));
		assertNull(at(chessboard, "g8"));
	}

	/**
	 * The checker of a classic game and the player whose plies it takes.
	 */
	static Player checkedPlayer(Chessboard chessboard, Game game) {
		Player human = new Player();
		// The checker is not kept: building it ties the two players, the board and a slider over
		// the game together, so plies sent by human are checked and played.
		new GameChecker(chessboard, human, new Player(), new GameSlider(game));
		return human;
	}

	@Test
	public void checkerAsksThePieceOfAPromotion() throws ChessException {
		Chessboard chessboard = new Chessboard();
		Game game = new Game();
		Player human = checkedPlayer(chessboard, game);
		// Each ply is parsed for the colour that getReadyToPlay names. The white h-pawn takes on
		// g5, advances, and takes on h7, while the black a-pawn makes waiting moves.
		for (String text : new String[] { "h2-h4", "g7-g5", "h4xg5", "a7-a6", "g5-g6", "a6-a5", "g6xh7", "a5-a4" })
			human.sendPly(Ply.parsePly(game.getReadyToPlay(), text));
		try {
			// A capture onto the last rank with no piece named is refused with
			// NeedPromotionException. The trailing "D" in the next ply names the queen.
			human.sendPly(Ply.parsePly(PieceColor.WHITE, "h7xg8"));
			fail("a promotion without its piece was taken");
		} catch (NeedPromotionException e) {
		}
		human.sendPly(Ply.parsePly(PieceColor.WHITE, "h7xg8D"));
		assertEquals(PieceRole.QUEEN, chessboard.getRole(new Square("g8")));
	}
}

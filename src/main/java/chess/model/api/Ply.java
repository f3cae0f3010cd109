package chess.model.api;

import java.util.Date;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * <b>ChessXml</b> Plies
 * 
 */
public class Ply {

	/** piece color */
	public final PieceColor pColor;
	/** piece role */
	public PieceRole role;
	/** departure square */
	public Square from;
	/** destination square */
	public Square to;
	/** null if no promotion */
	public PieceRole promotion;
	/** null if no capture */
	public PieceRole captured;
	/** true if castling to kingside */
	boolean kingsideCastling;
	/** true if castling to queenside */
	boolean queensideCastling;
	/** departure date */
	public Date begin;
	/** destination date */
	public Date end;
	/** ply & game end state */
	public GameEnd gameEnd;
	/** file captured "en passant", null if none */
	public SquareFile enPassant;
	// Remark : !, ?, etc
	String remark;
	/** comment */
	String comment;

	/**
	 * ChessBWNetwork or human player details constructor : a constructor with
	 * piece precise content possible captured
	 * 
	 * @param pColor
	 *            piece color
	 * @param gameEnd
	 *            ply & game end state
	 * @param role
	 *            piece role
	 * @param from
	 *            departure square
	 * @param captured
	 *            Piece captured
	 * @param enPassant
	 *            file captured "en passant"
	 * @param to
	 *            destination square
	 * @param promotion
	 *            piece role
	 */
	public Ply(PieceColor pColor, GameEnd gameEnd, PieceRole role, Square from,
				PieceRole captured, SquareFile enPassant, Square to, PieceRole promotion) {
		super();
		this.pColor = pColor;
		this.gameEnd = gameEnd;

		// Non-move ends such as RESIGN keep role, squares and castling unset, and toString prints
		// only the end string.
		if (!gameEnd.isPly())
			return;
		this.role = role;
		this.from = from;
		this.to = to;
		this.enPassant = enPassant;

		this.captured = captured;
		// An en passant capture always takes a pawn, so a file without a captured role is
		// rejected.
		if (enPassant != null && this.captured == null)
			throw new IllegalArgumentException(
					"Ply captured by no piece \"en passant\" in " + enPassant);
		this.promotion = promotion;
		// castling
		if (role == PieceRole.KING && from.file == SquareFile.E) {
			kingsideCastling = to.file == SquareFile.G;
			queensideCastling = to.file == SquareFile.C;
		} else {
			queensideCastling = kingsideCastling = false;
		}
	}

	/**
	 * ChessBWNetwork or human player or database remark : ex "!?" construtor :
	 * a constructor with neat content
	 * 
	 * @param pColor
	 *            piece color
	 * @param piece
	 *            piece role
	 * @param from
	 *            departure square
	 * @param to
	 *            destination square
	 * @param promotion
	 *            piece role
	 * @param gameEnd
	 *            ply & game end state
	 * @param remark
	 *            the remark
	 */
	public Ply(PieceColor pColor, String piece, String from, String to,
			String promotion, GameEnd gameEnd, String remark) {
		super();
		this.pColor = pColor;
		this.gameEnd = gameEnd;

		if (!gameEnd.isPly())
			return;
		// A null piece letter means a pawn move, matching the optional role group in the pattern.
		if (piece == null)
			this.role = PieceRole.PAWN;
		else
			this.role = PieceRole.getRole(piece);
		// Square text is "a1" style with a 1-based rank; Square stores it 0-based.
		this.from = new Square(from);
		this.to = new Square(to);
		// castling
		if (this.role == PieceRole.KING && this.from.file == SquareFile.E) {
			kingsideCastling = this.to.file == SquareFile.G;
			queensideCastling = this.to.file == SquareFile.C;
		} else {
			queensideCastling = kingsideCastling = false;
		}
		this.promotion = promotion == null ? null : PieceRole
				.getRole(promotion);
		this.remark = remark;
	}

	/**
	 * method to test the rough equality with ply piece for player and network
	 * move "to" the same and same piece piece
	 * 
	 * @param o
	 *            the compared ply
	 */
	@Override
	public boolean equals(Object o) {
		// Any cast failure or null field mismatch falls into the catch and counts as unequal.
		try {
			Ply ply = (Ply) o;
			return pColor == ply.pColor
					&& role == ply.role
					&& ((from == null && ply.from == null) || (from
							.equals(ply.from)))
					&& ((to == null && ply.to == null) || to.equals(ply.to))
					&& promotion == ply.promotion;
		} catch (Exception e) {
			return false;
		}
	}

	/**
	 * update piece ply from ex come from text ply and update impossible
	 * 
	 * @param ply
	 *            piece ply to update from
	 */
	public void merge(Ply ply) {
		// Only fills fields present in ply, so a text-parsed ply gains capture and remark detail
		// without losing its own.
		if (ply.captured != null)
			captured = ply.captured;
		if (ply.enPassant != null)
			enPassant = ply.enPassant;
		if (ply.remark != null)
			remark = ply.remark;
		if (ply.comment != null)
			comment = ply.comment;
	}

	/**
	 * textual representation of the ply
	 * 
	 * @return ply string
	 * 
	 */
	public String toString() {
		String result = "";
		if (gameEnd.isPly()) {
			if (kingsideCastling)
				result = "o-o";
			else if (queensideCastling)
				result = "o-o-o";
			else {
				result = PieceRole.getString(role) + from
						+ ((captured != null) ? "x" : "-") + to;
				if (promotion != null)
					result += (promotion == PieceRole.PAWN ? "P" : PieceRole
							.getString(promotion));
			}
		}
		if (gameEnd != GameEnd.PLAY)
			result += GameEnd.getString(gameEnd);
		if (remark != null)
			result += remark;
		return result;
	}

	/**
	 * ply text pattern: groups 5 piece, 6 from, 7 capture, 8 to, 9 promotion,
	 * 10 kingside castling, 11 queenside castling, 13 ply end, 14 game end
	 * without ply, 15 remark
	 */
	public static final Pattern plyPattern = Pattern.compile("((((" + "([RDTCF])?"
			+ "([a-h][1-8])" + "([\\-x])" + "([a-h][1-8])"
			+ "([DTCFP])?" + ")"
			+ "|(o-o)" + "|(o-o-o)" + ")" 
			+ "(([+#=]|=3|=50)?)" + ")"
			+ "|([?]=|!=|00:00|---|===)" + ")"
			+ "([!?]*)"
			);
	
	/**
	 * return a Ply if valid
	 * 
	 * @param pColor
	 *            piece color
	 * @param ply
	 *            string repesentation
	 * @return the ply, null if not valid
	 */

	public static Ply parsePly(PieceColor pColor, String ply) {

		Matcher plyMatcher = plyPattern.matcher(ply);
		if (!plyMatcher.matches())
			return null;
		String piece = plyMatcher.group(5);
		String from = plyMatcher.group(6);
		String to = plyMatcher.group(8);
		// Group 13 is the suffix after a move and group 14 an end with no move; the latter wins
		// when present.
		String promotion = plyMatcher.group(9), plyEnd = plyMatcher.group(13),
				noPlyEnd = plyMatcher.group(14), remark = plyMatcher.group(15);
		GameEnd gameEnd = GameEnd.PLAY;
		boolean kingsideCastling = plyMatcher.group(10) != null, queensideCastling = plyMatcher
				.group(11) != null;
	
		// get neat game end
		if (noPlyEnd != null)
			gameEnd = GameEnd.getEnd(noPlyEnd);
		else if (plyEnd != null)
			gameEnd = GameEnd.getEnd(plyEnd);

		if (kingsideCastling | queensideCastling) {
			// Castling text has no squares, so the king move e1/e8 to g or c is rebuilt from the
			// color, for example o-o for black becomes Re8-g8.
			int rank = (pColor == PieceColor.WHITE ? 1 : 8);
			SquareFile file = (kingsideCastling ? SquareFile.G : SquareFile.C);
			return new Ply(pColor, "R", "e" + rank, "" + file + rank,
					promotion, gameEnd, remark);
		}
		return new Ply(pColor, piece, from, to, promotion, gameEnd, remark);
	}
}

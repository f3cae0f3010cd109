package chess.model.api;

import java.util.Hashtable;

/**
 * <b>Chess Core</b> game end reason state
 * 
 */
public enum GameEnd {

	// ordered enumeration
	/** game goes on */
	PLAY,
	/** check */
	CHECK,
	/** check mate */
	CHECK_MATE,
	/** stale mate */
	STALE_MATE,
	/** game should be draw by 3-fold rule */
	THREE_FOLD,
	/** game should be draw by 50-move rule */
	FIFTY_MOVE,
	/** draw is proposed by one player */
	DRAW_PROPOSAL,
	/** draw is rejected by one player */
	DRAW_REJECT,
	/** the player runs out the time */
	TIME_OUT,
	/** a player resigned */
	RESIGN,
	/** draw is accepted by both players */
	DRAW_AGREEMENT;

	/**
	 * forward from ending array <b>Warning:</b>
	 * {@link #string2end}.put(endingstring, ending);
	 */
	public static final Hashtable<String, GameEnd> string2end = new Hashtable<String, GameEnd>();
	/**
	 * backward to ending array{@link #end2string}.put(ending, endingstring);
	 */
	public static final Hashtable<GameEnd, String> end2string = new Hashtable<GameEnd, String>();

	static {
		// The empty string maps to PLAY, so a ply text with no end suffix resolves to PLAY.
		string2end.put("", PLAY); // Play, nothing to display
		string2end.put("+", CHECK); // Check
		// These strings must match the end alternatives in Ply.plyPattern, or a parsed end suffix
		// looks up null.
		string2end.put("#", CHECK_MATE); // Check mate (mate)
		string2end.put("=", STALE_MATE); // Stale mate
		string2end.put("=3", THREE_FOLD); // Draw by 3 times repetition
		string2end.put("=50", FIFTY_MOVE); // Draw by no- piece or pawn move
											// for
											// 50 movements
		string2end.put("?=", DRAW_PROPOSAL); // Draw proposal
		string2end.put("!=", DRAW_REJECT); // Draw proposal rejection
		string2end.put("00:00", TIME_OUT); // TIMEOUT end of game (time ended)
		string2end.put("---", RESIGN); // resignation/fold
		string2end.put("===", DRAW_AGREEMENT); // Agreement of draw

		// Must stay the exact inverse of string2end so that text written by Ply.toString parses
		// back to the same end.
		end2string.put(PLAY, ""); // nothing
		end2string.put(CHECK, "+"); // Check
		end2string.put(CHECK_MATE, "#"); // Check mate (mate)
		end2string.put(STALE_MATE, "="); // Stale mate
		end2string.put(THREE_FOLD, "=3"); // Draw by 3 times repetition
		end2string.put(FIFTY_MOVE, "=50"); // Draw by no- piece or pawn move for
											// 50 movements
		end2string.put(DRAW_PROPOSAL, "?="); // Draw proposal
		end2string.put(DRAW_REJECT, "!="); // Draw proposal rejection
		end2string.put(TIME_OUT, "00:00"); // TIMEOUT end of game (time ended)
		end2string.put(RESIGN, "---"); // resignation/fold
		end2string.put(DRAW_AGREEMENT, "==="); // Agreement of draw
	}

	/**
	 * get the GameEnd from string
	 * 
	 * @param end
	 *            the string
	 * @return the GameEnd
	 */
	public static GameEnd getEnd(String end) {
		// Returns null for any string not in the table, including null-free but unknown suffixes.
		return string2end.get(end);
	}

	/**
	 * get the String from GameEnd
	 * 
	 * @param end
	 *            the GameEnd
	 * @return the String
	 */
	public static String getString(GameEnd end) {
		return end2string.get(end);
	}

	/**
	 * to know if end or ply
	 * 
	 * @return true if it comes with a ply
	 */
	public boolean isPly() {
		// Ends that follow a move on the board; the Ply constructors skip the move fields for the
		// other values.
		switch (this) {
		case PLAY:
		case CHECK:
		case CHECK_MATE:
		case STALE_MATE:
		case THREE_FOLD:
		case FIFTY_MOVE:
			return true;
		default:
			return false;
		}
	}

	/**
	 * to know if end or ply
	 * 
	 * @return true if it is an end
	 */
	public boolean isEnd() {
		// CHECK, DRAW_PROPOSAL and DRAW_REJECT leave the game running; everything else, including
		// STALE_MATE, ends it.
		switch (this) {
		case PLAY:
		case CHECK:
		case DRAW_PROPOSAL:
		case DRAW_REJECT:
			return false;
		default:
			return true;
		}
	}
};

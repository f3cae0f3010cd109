package chess.model.api;

import java.util.Hashtable;

/**
 * <b>Chess Core</b> for piece types/role
 * 
 */

public enum PieceRole {

	// memory ordered enumeration
	PAWN, KNIGHT, BISHOP, ROOK, QUEEN, KING;

	/**
	 * forward from role array <b>Warning:</b>
	 * {@link #string2role}.put(rolestring, role);
	 */
	public static final Hashtable<String, PieceRole> string2role = new Hashtable<String, PieceRole>();
	/**
	 * backward to role array{@link #role2string}.put(role, rolestring);
	 */
	public static final Hashtable<PieceRole, String> role2string = new Hashtable<PieceRole, String>();

	static {
		// Both "" and "P" read as PAWN, so parsing accepts either while writing yields "".
		string2role.put("", PAWN);
		string2role.put("P", PAWN);
		string2role.put("C", KNIGHT);
		string2role.put("F", BISHOP);
		string2role.put("T", ROOK);
		string2role.put("D", QUEEN);
		string2role.put("R", KING);

		// Pawns write as "", which keeps pawn plies like "e2-e4" without a letter.
		role2string.put(PAWN, "");
		role2string.put(KNIGHT, "C");
		role2string.put(BISHOP, "F");
		role2string.put(ROOK, "T");
		role2string.put(QUEEN, "D");
		role2string.put(KING, "R");
	}

	/**
	 * get the String from Role
	 * 
	 * @param role
	 *            the Role
	 * @return the String
	 */
	public static String getString(PieceRole role) {
		return role2string.get(role);
	}

	/**
	 * get the Role from String
	 * 
	 * @param role
	 *            the String
	 * @return the Role
	 */
	public static PieceRole getRole(String role) {
		// Returns null for an unknown letter, which leaves the Ply role null.
		return string2role.get(role);
	}
};

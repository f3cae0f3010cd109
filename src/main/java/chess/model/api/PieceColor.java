package chess.model.api;

/**
 * <b>Chess Core</b> for pieces/player color
 * 
 */
public enum PieceColor {

	WHITE, BLACK;

	/**
	 * get the other color
	 * 
	 * @return the other color
	 */
	public PieceColor opposite() {
		// Relies on exactly two constants, so 1 - ordinal swaps 0 and 1.
		return values()[1 - ordinal()];
	}

	/**
	 * get a Color from string
	 * 
	 * @param val
	 *            the string
	 * @return the Color
	 */
	public static PieceColor getColor(String val) {
		// Case-insensitive; throws IllegalArgumentException for an unknown name and
		// NullPointerException for null.
		return valueOf(PieceColor.class, val.toUpperCase());
	}
}

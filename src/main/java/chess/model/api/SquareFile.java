package chess.model.api;

/**
 * <b>Chess Core</b> for files to position the pieces
 * 
 */
public enum SquareFile {

	A, B, C, D, E, F, G, H;

	/**
	 * convert string into a file
	 * 
	 * @param val
	 *            the string
	 * @return the SquareFile
	 */
	public static SquareFile getFile(String val) {
		return valueOf(SquareFile.class, val.toUpperCase());
	}

	/**
	 * get the SquareFile from 0 to 7 or A to H
	 * 
	 * @param file
	 *            the integer file [0, 7]
	 * @return the SquareFile
	 */
	public static SquareFile getFile(int file) {
		// Throws ArrayIndexOutOfBoundsException outside 0 to 7.
		return values()[file];
	}

	/**
	 * get a file from base file and relative file
	 * 
	 * @param file
	 *            the base file
	 * @param relativeFile
	 *            the relative file
	 * @return the final square file
	 */
	public static SquareFile getFile(SquareFile file, int relativeFile) {
		// No bounds check, for example getFile(G, 2) throws rather than wrapping.
		return getFile(file.ordinal() + relativeFile);
	}

	/**
	 * the opposite (odd in E) file
	 * 
	 * @return opposite file
	 */
	public SquareFile opposite() {
		// Mirrors across the board centre, for example B becomes G and E becomes D.
		return getFile(values().length - 1 - ordinal());
	}

	/**
	 * get the lower string representation
	 * 
	 * @return the file letter in lowercase [a,h]
	 */
	public String toLowerString() {
		return toString().toLowerCase();
	}

	/**
	 * get the lower string representation
	 * 
	 * @param squareFile
	 *            the file index [0, 7]
	 * @return the file letter in lowercase [a,h]
	 */
	public static String toLowerString(int squareFile) {
		return values()[squareFile].toString().toLowerCase();
	}

}

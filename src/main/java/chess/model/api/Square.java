package chess.model.api;

/**
 * The Chessboard, Pieces and square
 * 
 */
public class Square {

	public final SquareFile file;
	public final int rank;
	public final SquareColor sColor;

	/**
	 * a textual representation of the square
	 * 
	 * @return the textual coordinate
	 */
	public String toString() {
		// rank is stored 0-based, so rank 0 prints as "1".
		return file.toLowerString() + (rank + 1);
	}

	/**
	 * constructor for textual representation
	 * 
	 * @param pos
	 *            the xx pattern
	 */
	public Square(String pos) {
		// Takes exactly the first two characters, for example "e4" gives file E and rank 3.
		this(SquareFile.getFile(pos.substring(0, 1)), Integer.parseInt(pos
				.substring(1, 2)) - 1);
	}

	/**
	 * constructor from (file, rank) coordinates
	 * 
	 * @param file
	 *            the file
	 * @param rank
	 *            the rank
	 */

	public Square(SquareFile file, int rank) {
		this.file = file;
		this.rank = rank;
		// square color
		this.sColor = (file.ordinal() + rank) % 2 == 0 ? SquareColor.BLACK
				: SquareColor.WHITE;
	}

	/**
	 * override the equality by analysing the coordinate squares
	 * 
	 * @param o
	 *            the square to compare
	 */
	@Override
	public boolean equals(Object o) {
		// Only coordinates count, and hashCode is not overridden to match.
		try {
			Square sq = (Square) o;
			return sq.file == file && sq.rank == rank;
		} catch (Exception e) {
			return false;
		}
	}
}

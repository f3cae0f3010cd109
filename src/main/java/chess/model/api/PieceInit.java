package chess.model.api;

/**
 * <b>Chess Core</b> Initialization place for a piece
 * 
 */
public class PieceInit {

	/**
	 * Public mutable fields; rank here is as given by the caller and is passed on unchanged.
	 */
	public PieceRole role;
	public SquareFile file;
	public int rank;

	/**
	 * @param role
	 *            the piece role
	 * @param file
	 *            file to init piece
	 * @param rank
	 *            rank to init piece
	 */
	public PieceInit(PieceRole role, SquareFile file, int rank) {
		super();
		this.role = role;
		this.file = file;
		this.rank = rank;
	}
}

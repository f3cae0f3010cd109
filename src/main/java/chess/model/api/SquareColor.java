package chess.model.api;

/**
 * <b>Chess Core</b> define the color of the board square
 * 
 */
public enum SquareColor {

	/**
	 * Order matters only for names; Square chooses the color explicitly.
	 */
	BLACK, WHITE;
}

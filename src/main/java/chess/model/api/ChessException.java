package chess.model.api;

/**
 * <b>Chess Core</b> Exceptions
 * 
 */
@SuppressWarnings("serial")
public class ChessException extends Exception {

	/**
	 * constructor with message
	 * 
	 * @param s
	 *            the message
	 */
	public ChessException(String s) {
		// Carries only a message, so callers cannot chain a cause through this constructor.
		super(s);
	}
}

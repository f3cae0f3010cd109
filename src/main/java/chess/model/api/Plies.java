package chess.model.api;

import java.util.Vector;

/**
 * <b>Chess Core</b> Ply steps
 * 
 */
public class Plies {

	/**
	 * Direction of replay over the list: back means the plies are undone rather than replayed.
	 */
	public boolean back;
	public boolean fromStart;

	public Vector<Ply> plies;

	/**
	 * @param back
	 *            go/come back;
	 * @param fromStart
	 *            go/come to start (or end)
	 */
	public Plies(boolean back, boolean fromStart) {
		plies = new Vector<Ply>();
		this.back = back;
		this.fromStart = fromStart;
	}

	/**
	 * textual representation of the plies
	 * 
	 * @return plies string
	 * 
	 */
	public String toString() {

		String result = "{back:" + back + ",  fromStart:"
				+ fromStart;
		for (Ply ply : plies)
			result += ", " + ply;
		result += "}";
		return result;
	}
}

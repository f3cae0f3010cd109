package chess.model.api;

/**
 * <b>Chess Core</b> Moves
 * 
 */
public class Move {

    /**
     * Move number in the game; whitePly is null when the game starts with black to move.
     */
    public int order;
    public Ply whitePly;
    public Ply blackPly;
    public String comment;

    /**
     * constructor with text
     * 
     * @param order
     *            the plies order in the game
     * @param whitePly
     *            white Ply of the move
     * @param blackPly
     *            black Ply of the move
     * @param comment
     *            comment of the move
     */
    public Move(int order, Ply whitePly, Ply blackPly, String comment) {
        this.order = order;
        this.whitePly = whitePly;
        this.blackPly = blackPly;
        this.comment = comment;
    }

    /**
     * textual representation of the move
     * 
     * @return the move string
     * 
     */
    public String toString() {
        // Example: order 3 with white e2-e4 and no black ply prints "3.\te2-e4\t"; "..." stands in
        // for a missing white ply.
        String result = "" + order + ".\t"
                + (whitePly == null ? "..." : whitePly) + "\t";
        if (blackPly != null)
            result += blackPly;
        if (comment != null)
            result += "\t%" + comment;
        return result;
    }

}

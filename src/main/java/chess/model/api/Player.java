package chess.model.api;

/**
 * <b>Chess Network</b> Client
 * 
 */
public class Player {

    protected Player playerListener;

    /**
     * @return the playerListener
     */
    public Player getPlayerListener() {
        return playerListener;
    }

    /**
     * set this player to listen to remote listener in parameter, he also set
     * listener to this in same time
     * 
     * @param playerListener
     *            the player to set as listener
     */
    public void setPlayerListener(Player playerListener) {
        // This identity check stops the mutual set calls below from recursing forever.
        if (this.playerListener == playerListener)
            return;
        // set listener of previous listener to null
        Player old = this.playerListener;
        // Assigned before notifying old, so old's reciprocal call back finds this link already
        // replaced.
        this.playerListener = playerListener;
        if (old != null)
            old.setPlayerListener(null);
        // set listener of new listener as this
        if (playerListener != null)
            playerListener.setPlayerListener(this);
    }

    /**
     * send a ply to playerListener
     * 
     * @param ply
     *            the ply to send
     * @throws ChessException
     */
    public void sendPly(Ply ply) throws ChessException {
        // Throws NullPointerException when no listener is linked.
        playerListener.receivePly(ply);
    }

    /**
     * send Resign
     * 
     * @throws ChessException
     */
    public void sendResign() throws ChessException {
        playerListener.receiveResign();
    }

    /**
     * send a draw propoasal
     * 
     * @throws ChessException
     * 
     */
    public void sendDrawProposal() throws ChessException {
        playerListener.receiveDrawProposal();
    }

    /**
     * receive a ply
     * 
     * @param ply
     * @throws ChessException
     */
    protected void receivePly(Ply ply) throws ChessException {
    }

    /**
     * receive a Resign
     * 
     * @throws ChessException
     */
    protected void receiveResign() throws ChessException {
    }

    /**
     * receive a draw propoasal
     * 
     * @throws ChessException
     * 
     */
    protected void receiveDrawProposal() throws ChessException {
    }
}

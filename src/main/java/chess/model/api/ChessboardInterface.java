package chess.model.api;

import chess.model.Piece;
import chess.model.SquarePiece;
import chess.model.piece.King;
import chess.model.piece.Pawn;

import java.util.Vector;

/**
 * <b>Chess Core</b> api to Chessboard
 * 
 */
public interface ChessboardInterface {

    /**
     * get the last Pawn move double move
     * 
     * @return the pawn
     */
    Pawn getLastPawnDoublePly();

    /**
     * get last pawn double move round square
     * 
     * @return the middle square
     */
    SquarePiece getLastPawnDoublePlyMiddleSquare();

    /**
     * set last pawn double move
     * 
     * @param pawn
     *            the pawn
     * @param middleSquare
     *            the middle square
     */
    void setLastPawnDoublePly(Pawn pawn, SquarePiece middleSquare);

    /**
     * get the square of the Chessboard at (file,rank) coordinate
     * 
     * @param file
     *            file A-&gt;H coordinate
     * @param rank
     *            rank 1-&gt;8 coordinate
     * @return the square
     */
    SquarePiece getSquare(SquareFile file, int rank);

    /**
     * get the square of the Chessboard from square type
     * 
     * @param square
     *            the square type
     * @return the square
     */
    SquarePiece getSquare(Square square);

    /**
     * get the piece on the square
     * 
     * @param square
     *            the square
     * @return the piece (null if no pioece)
     */
    Piece getPiece(Square square);

    /**
     * get the vector of all the pieces on the Chessboard
     * 
     * @return the vector
     */
    Vector<Piece> getAllPieces();

    /**
     * set the king for its color
     * 
     * @param king
     *            the king
     * @throws ChessException
     *             when the king is already set
     */
    void setKing(King king) throws ChessException;

    /**
     * unset the king for its color
     * 
     * @param king
     *            the king
     * @throws ChessException
     *             when the king wasn't set
     */
    void unsetKing(King king) throws ChessException;

    /**
     * check data consistency of pieces on board and call broadcast changes:
     * {@link ChessboardObserver#updateChess()}
     */
    void checkData();

    /**
     * add a new piece color, role then square call
     * {@link #broadcastUpdatePieceSquare(Piece)} after creation
     * 
     * @param color
     *            piece color
     * @param role
     *            piece role
     * @param square
     *            square to add on
     * @throws ChessException
     *             when the piece cannot be added
     */
    void addPiece(PieceColor color, PieceRole role, Square square)
            throws ChessException;

    /**
     * remove a piece
     * 
     * @param piece
     *            the piece
     * @throws ChessException
     *             when already removed
     */
    void removePiece(Piece piece) throws ChessException;

    /**
     * initialize the game pieces as the given lists
     * 
     * @param whitePieces
     *            white pieces place
     * @param blackPieces
     *            black pieces place
     * @throws ChessException
     *             if there is a duplicate or bad turn
     */
    void initGame(Vector<PieceInit> whitePieces, Vector<PieceInit> blackPieces)
            throws ChessException;

    /**
     * initialize the Chessboard for a standard game
     */
    void initClassicGame();

    /**
     * do the ply
     * 
     * @param ply
     *            the ply
     * @throws ChessException
     *             when the ply is illegal
     */
    void doPly(Ply ply) throws ChessException;

    /**
     * undo the ply
     * 
     * @param ply
     *            the ply
     * @throws ChessException
     *             when the ply is illegal
     */
    void undoPly(Ply ply) throws ChessException;

    /**
     * Search among the "color" pieces if one can move to "square"
     * 
     * @param square
     *            the square to move to
     * @param color
     *            the color of the piece that move
     * @return the vector of pieces that can move to the square
     */
    Vector<Piece> checkIfSquareIsControled(SquarePiece square, PieceColor color);

    /**
     * Check if any piece of the "pColor" controls any opponent king
     * 
     * @param pColor
     *            the piece color that move to check the king
     * @return the pieces of pColor giving check
     */
    Vector<Piece> checkCheck(PieceColor pColor);

    /**
     * check if the piece can go to the square
     * 
     * @param piece
     *            the piece that moves
     * @param to
     *            the square that the piece moves (legal or forbidden)
     * @return true if it can, else false
     */
    boolean canMove(Piece piece, Square to);

    /**
     * check if square is en passant square
     * 
     * @param piece
     *            the piece that moves
     * @param to
     *            the square that the piece moves (legal or forbidden)
     * @return the captured square file if conditions are met with ! null
     */
    SquareFile enPassant(Piece piece, Square to);

    /**
     * get the role of the piece in square
     * 
     * @param square
     *            the square
     * @return the role of the piece
     */
    PieceRole getRole(Square square);

    /**
     * allows Board to observe Pieces
     * 
     * @param observer
     *            Board observer of Pieces
     * 
     */
    public void addChessboardObserver(ChessboardObserver observer);

    /**
     * remove Board from Pieces observers
     * 
     * @param observer
     *            the Board
     * 
     */
    public void removeChessboardObserver(ChessboardObserver observer);

    /**
     * method called for Pieces from Board
     * 
     * @param piece
     *            the moving piece
     */
    public void broadcastUpdatePieceSquare(Piece piece);
}

package chess.model.api;

import chess.model.Piece;

/**
 * <b>Chess Core</b> Chessboard observers
 * 
 */
public interface ChessboardObserver {

	/**
	 * update chess
	 */
	void updateChess();

	/**
	 * add Piece to observers
	 * 
	 * @param newPiece
	 *            the new Piece to add
	 */
	void addPiece(Piece newPiece);

	/**
	 * remove Piece from observers
	 * 
	 * @param piece
	 *            Piece to be removed
	 */
	void removePiece(Piece piece);

	/**
	 * update the piece from 'old' square to 'moved' square
	 * 
	 * @param piece
	 *            the moved piece
	 */
	void updatePieceSquare(Piece piece);

	/**
	 * update Piece that take other Piece to observers
	 * 
	 * @param piece
	 *            the Piece that take
	 * 
	 * @param pieceTaken
	 *            the Piece that is taken
	 */
	void takePiece(Piece piece, Piece pieceTaken);

	/**
	 * update Piece that restore other Piece to observers
	 * 
	 * @param piece
	 *            the Piece that restore
	 * 
	 * @param pieceTaken
	 *            the Piece to restore
	 */
	void restorePiece(Piece piece, Piece pieceTaken);

	/**
	 * update exchanged piece on board
	 * 
	 * @param pieceRemoved
	 *            the removed piece
	 * @param pieceAdded
	 *            the added piece
	 */
	void exchangePiece(Piece pieceRemoved, Piece pieceAdded);
}

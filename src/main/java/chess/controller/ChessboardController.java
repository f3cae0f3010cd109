/*
 * Runs a bare chessboard window with no game record, network or tool bars. The model is a
 * Chessboard, and the view is a JChessboard between two dead-piece panels that observe the board.
 * The board view reports selections to setSelection, which highlights the piece's reachable and
 * capture squares. It reports moves to canMove, which restores the view piece and lets doMove
 * build a full Ply and apply it straight to the board. Errors from the move become dialogs: check
 * also marks the checking pieces, a wrong turn names a side from the exception, and anything else
 * is reported as unexpected.
 */
package chess.controller;

import chess.model.Chessboard;
import chess.model.Piece;
import chess.model.api.ChessException;
import chess.model.api.ChessboardInterface;
import chess.model.api.GameEnd;
import chess.model.api.PieceColor;
import chess.model.api.PieceRole;
import chess.model.api.Ply;
import chess.model.api.Square;
import chess.model.api.SquareFile;
import chess.model.exception.BadTurnChessException;
import chess.model.exception.CheckException;
import chess.view.JChessboard;
import chess.view.JChessboardListener;
import chess.view.JDeadPiece;
import chess.view.JPieceChooser;
import chess.view.JSquare;

import java.awt.Component;
import java.awt.Image;
import java.text.MessageFormat;
import java.util.Vector;

import javax.swing.BoxLayout;
import javax.swing.JOptionPane;
import javax.swing.JPanel;

import misc.Bundle;
import misc.Config;
import misc.Controller;
import misc.MultiToolBarBorderLayout;
import misc.Util;

public class ChessboardController extends Controller<Chessboard>
		implements JChessboardListener {

	ChessboardInterface chessboard;

	JChessboard jChessboard;

	/**
	 * The constructor creates a <code>ChessboardController</code> object.
	 */
	public ChessboardController() {
		super(new Chessboard());
	}

	public String getTitle() {
		return Bundle.getTitle("ChessBoard");
	}

	public Image getIcon() {
		return Util.loadImage(Config.getString("ChessIcon", "data/images/chess/chess.png"));
	}

	protected void createModel(Chessboard chessboard) {
		this.chessboard = chessboard;
	}

	protected Component createGUI() {
		jChessboard = new JChessboard(chessboard);

		jChessboard.addJChessboardListener(this);
		JDeadPiece jDeadPieceWhite = new JDeadPiece( PieceColor.WHITE);
		chessboard.addChessboardObserver(jDeadPieceWhite);
		JDeadPiece jDeadPieceBlack = new JDeadPiece( PieceColor.BLACK);
		chessboard.addChessboardObserver(jDeadPieceBlack);
		JPanel boardPanel = new JPanel(new MultiToolBarBorderLayout());
		boardPanel.setLayout(new BoxLayout(boardPanel, BoxLayout.Y_AXIS));
		boardPanel.add(jDeadPieceWhite);
		boardPanel.add(jChessboard);
		boardPanel.add(jDeadPieceBlack);
		
		return boardPanel;
	}
	
	private void doMove(Piece piece, Square to)
			throws ChessException {
		// The en passant file is read before the move is checked. A non-null file means the target
		// square is empty yet a pawn is taken, so captured becomes PAWN instead of the role found
		// on the target.
		SquareFile enPassant = chessboard.enPassant(piece, to);
		if (!chessboard.canMove(piece, to))
			return;

		PieceRole captured
			= enPassant != null
			? PieceRole.PAWN
			: chessboard.getRole(to)
			;
		PieceRole promotion = null;

		// Every promoting move opens the chooser here, and its selected index is taken as a
		// PieceRole ordinal.
		if (piece.promoted(to)) {
			// Promotion.
			JPieceChooser jPieceChooser
				= new JPieceChooser(piece.pColor);
			JOptionPane.showMessageDialog(
					jChessboard, jPieceChooser, Bundle.getTitle("Promotion")
					, JOptionPane.QUESTION_MESSAGE);
			promotion = PieceRole.values()[jPieceChooser.getSelectedIndex()];
		}

		// The Ply carries the captured role and en passant file and is applied to the board
		// directly, with no player in between.
		chessboard.doPly(
			new Ply( piece.pColor
				   , GameEnd.PLAY
				   , piece.role
				   , piece.getSquare()
				   , captured
				   , enPassant
				   , to
				   , promotion
				   )
			);
	}
	
	public void setSelection(Piece piece) {
		if (piece == null) {
			jChessboard.unsetAllJSquareState();
			return;
		}
		Vector<Square> plySquares = piece.getPlySquares(chessboard);
		Vector<Square> takeSquares = piece.getTakeSquares(chessboard);
		jChessboard.setJSquareState(piece.getSquare(), JSquare.JSquareState.CLICKED);
		for (Square square: plySquares)
			jChessboard.setJSquareState(square, JSquare.JSquareState.PLY);
		for (Square square: takeSquares)
			jChessboard.setJSquareState(square, JSquare.JSquareState.TAKE);
	}

	public void canMove(Piece piece, Square to) {
		try {
			setSelection(null);
			// replacer la pièce à la position dans le modèle
			jChessboard.findJPiece(piece).setInSquare(piece.getSquare());

			doMove(piece, to);
		} catch (CheckException e) {
			// Each checking piece's square is marked MENACE before the message, which formats the
			// same list of pieces.
			for (Piece piece2: e.checkPieces)
				jChessboard.setJSquareState(piece2.getSquare(), JSquare.JSquareState.MENACE);
			JOptionPane.showMessageDialog
				( jChessboard
				, MessageFormat.format
					( Bundle.getException("CantMoveCheck")
					, e.checkPieces
					)
				, Bundle.getTitle("BadMove")
				, JOptionPane.ERROR_MESSAGE
				);
		} catch (BadTurnChessException e) {
			// The message is built from the exception's pColor, capitalized and looked up as a
			// label.
			JOptionPane.showMessageDialog
				( jChessboard
				, MessageFormat.format
					( Bundle.getException("TurnOf")
					, Bundle.getLabel(Util.toCapital(""+e.pColor))
					)
				, Bundle.getTitle("BadMove")
				, JOptionPane.ERROR_MESSAGE
				);
		} catch (ChessException e) {
			JOptionPane.showMessageDialog
				( jChessboard
				, MessageFormat.format
					( Bundle.getException("Unexpected")
					, e
					)
				, Bundle.getTitle("BadMove")
				, JOptionPane.ERROR_MESSAGE
				);
		}
	}
}

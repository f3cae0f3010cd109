/*
 * Base for chess pieces, holding color, role and the square occupied, while that square links back
 * to the piece. Subclasses supply movement and capture areas as rays of relative offsets. Three
 * walkers follow each ray outward from the current square, each stopping at the first occupied
 * square. getPiece builds the concrete piece by reflection from its role.
 */
package chess.model;

import chess.model.api.ChessException;
import chess.model.api.ChessboardInterface;
import chess.model.api.PieceColor;
import chess.model.api.PieceRole;
import chess.model.api.Square;
import chess.model.api.SquareFile;
import chess.model.piece.King;
import chess.model.piece.RelativeSquare;

import java.text.MessageFormat;
import java.util.Vector;

import misc.Bundle;
import misc.Log;
import misc.Util;

public abstract class Piece {
  public final PieceColor pColor;
  public final PieceRole role;
  private SquarePiece square;
	/**
	 * Stays true until setSquare moves the piece off a square.
	 */
	protected boolean noPly = true;
	public static final boolean checkData = true;
	
  public boolean getNoPly() {
    return noPly;
	}
	
  protected void setNoPly(Piece oPiece, boolean oNoPly) {
    oPiece.noPly = oNoPly;
	}
	
  public SquarePiece getSquare() {
	  return square;
	}
	
	/**
	 * Clears the old square's link and marks the piece as moved; the new square is fetched from
	 * the board so the piece holds the board's own instance, and null takes the piece off the
	 * board.
	 */
	public void setSquare(ChessboardInterface chessboard, Square oSquare) throws ChessException {
		if (square != null) 
			  { square.piece = null;
				    noPly = false;
			  };
		if (oSquare != null) {
		  square = chessboard.getSquare(oSquare);
		  square.piece = this;
		}
		else {
			square = null;
		}
		return;
	}
	
	/**
	 * Any failure, such as a non-Piece, null, or a piece without a square, yields false instead of
	 * an exception.
	 */
	public boolean equals(Object obj) {
	  try {
		  Piece oPiece = (Piece)obj;
		  return ((oPiece.pColor == pColor) && 
				  (oPiece.role == role) &&
				  (oPiece.square.equals(square)));
	  }
	  catch (Exception all) {
		  return false;
	  }
	}
	
	public String toString() {
	  return ""+PieceRole.getString(role)+square;
	}
	
	/**
	 * Checks that the piece's square links back to it; the check runs only while checkData is
	 * true.
	 */
	public void checkData() {
	  if (checkData) {
		if ((square != null) && (square.piece != this))
		  throw new IllegalArgumentException(MessageFormat.format(Bundle.getException("PieceBadSquare"), ""+this));
	  }
	}
	
	/**
	 * oSquare must not be null, since it is linked back to this piece.
	 */
	protected Piece(ChessboardInterface chessboard, PieceColor oPColor, PieceRole oRole, SquarePiece oSquare) {
		pColor = oPColor;
		role = oRole;
		square = oSquare;
		oSquare.piece = this;
	}
	
	/**
	 * An occupied square throws ChessException; otherwise the class is looked up in King's package
	 * by role and built through its public four-argument constructor. Any reflection failure is
	 * logged and gives null.
	 */
	public static Piece getPiece(ChessboardInterface chessboard, PieceColor oPColor, PieceRole oRole, SquareFile oFile, int j) throws ChessException {
	  SquarePiece chessSquare = chessboard.getSquare(oFile, j);
	  if (chessSquare.piece != null)
		  throw new ChessException(MessageFormat.format(Bundle.getException("SquareUsed"), ""+chessSquare));
	  try {
	    // piece classes live next to King and are named after their role
	    return (Piece)ClassLoader.getSystemClassLoader()
	            .loadClass(King.class
	                    .getPackage().getName()+"."+Util.toCapital(""+oRole))
	                    .getConstructor(ChessboardInterface.class, PieceColor.class, PieceRole.class, SquarePiece.class)
	  			.newInstance(chessboard, oPColor, oRole, chessSquare);
	  }
	  catch (Exception all) {
		  Log.keepLastException("Piece::getPiece", all);
		  return null;
	  }
	}

  /**
   * Each inner vector is one ray of offsets, ordered outward from the piece.
   */
  protected abstract Vector<Vector<RelativeSquare>> getPlyArea(ChessboardInterface chessboard);

  protected abstract Vector<Vector<RelativeSquare>> getTakeArea(ChessboardInterface chessboard);

	/**
	 * Collects empty squares along each ray up to the first occupied one. An offset off the board
	 * throws and is skipped, so the walk goes on with the next offset.
	 */
	public Vector<Square> getPlySquares(ChessboardInterface chessboard) {
		Vector<Vector<RelativeSquare>> plyArea = getPlyArea(chessboard);
		Vector<Square> plySquares = new Vector<Square>();
		for (Vector<RelativeSquare> column : plyArea) {
		    for (RelativeSquare relativeSquare : column) {
		        try {
		            SquarePiece plySquare = chessboard.getSquare(SquareFile.getFile(square.file, relativeSquare.rFile), square.rank+relativeSquare.rRank);
		            if (plySquare.piece == null)
		                plySquares.add(plySquare);
		            else break;
		        }
		        catch (Exception e) {}
		    }
		}
		return plySquares;
	}
	
	/**
	 * Passes over empty squares and stops at the first piece, keeping it only if it is of the
	 * other color.
	 */
	public Vector<Square> getTakeSquares(ChessboardInterface chessboard) {
	  Vector<Vector<RelativeSquare>> takeArea = getTakeArea(chessboard);
	  Vector<Square> takeSquares = new Vector<Square>();
	  for (Vector<RelativeSquare> column : takeArea) {
	      for (RelativeSquare relativeSquare : column) {
	          try {
	              SquarePiece takeSquare = chessboard.getSquare(SquareFile.getFile(square.file, relativeSquare.rFile), square.rank+relativeSquare.rRank);
	              if (takeSquare.piece == null) {}
	              else if (takeSquare.piece.pColor != pColor) {
	                  takeSquares.add(takeSquare);
	                  break;
	              }
	              else break;
	          }
	          catch (Exception e) {}
	      }
	    }
	  return takeSquares;
	}
	
	/**
	 * Like getTakeSquares, but the empty squares passed over are kept too, giving every square the
	 * piece attacks.
	 */
	public Vector<Square> getControlSquares(ChessboardInterface chessboard) {
	  Vector<Vector<RelativeSquare>> takeArea = getTakeArea(chessboard);
	  Vector<Square> controledSquares = new Vector<Square>();
	  for (Vector<RelativeSquare> column : takeArea) {
	      for (RelativeSquare relativeSquare : column) {
	          try {
	              SquarePiece takeSquare = chessboard.getSquare(SquareFile.getFile(square.file, relativeSquare.rFile), square.rank+relativeSquare.rRank);
	              if (takeSquare.piece == null)
	                  controledSquares.add(takeSquare);
	              else if (takeSquare.piece.pColor != pColor) {
	                  controledSquares.add(takeSquare);
	                  break;
	              }
	              else break;
	          }
	          catch (Exception e) {}
	      }
	  }
	  return controledSquares;
	}

  /**
   * Pieces that can promote override this.
   */
  public boolean promoted(Square promotedSquare) {
    return false;
  }
	
};

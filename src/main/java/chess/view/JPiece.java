/*
 * Shows one piece's icon at its square on the JChessboard grid. Icons for every colour and role
 * are loaded once into a shared static table, keyed by the colour's string followed by the role's,
 * and other views reuse it. Each instance sizes itself to its icon and places itself from its
 * piece's square.
 */
package chess.view;

import chess.model.Piece;
import chess.model.api.PieceColor;
import chess.model.api.PieceRole;
import chess.model.api.Square;

import java.awt.Dimension;
import java.util.Hashtable;

import javax.swing.ImageIcon;
import javax.swing.JLabel;

import misc.Util;

@SuppressWarnings("serial")
public class JPiece extends JLabel {
	public static final String iconDir = "data/images/chess/";
	final Piece piece;
	final Dimension dim;

	public JPiece(Piece piece) {
		// The key is the colour followed by the role, the same form createPieceIcons uses.
		super(pieceIcons.get(""+piece.pColor+piece.role));
		this.piece = piece;
		dim = new Dimension(this.getIcon().getIconWidth(), this.getIcon().getIconHeight());
		setBounds(0, 0, dim.width, dim.height);
		setInSquare(piece.getSquare());
	}

	public static final Hashtable<String, ImageIcon> pieceIcons=createPieceIcons();
	public static final Hashtable<String, ImageIcon> createPieceIcons() {
		Hashtable<String, ImageIcon> pieceIcons = new Hashtable<String, ImageIcon>();
		for(PieceColor color:PieceColor.values())
			for(PieceRole role:PieceRole.values())
				pieceIcons.put(""+color+role, Util.loadImageIcon(iconDir+"Chess"+Util.toCapital(""+color)+Util.toCapital(""+role)+".png"));
		return pieceIcons;
	}

	public void resetSquare() {
		setInSquare(piece.getSquare());
	}
	
	// Centres the icon in its square
	public void setInSquare(Square square) {
		// Example: with a 40-pixel square and a 32-pixel icon, the label sits (40-32)/2 = 4 pixels
		// in from the square's corner on each axis.
		this.setLocation(JChessboard.file2pixel(square.file)+(JChessboard.squareSize-dim.width)/2, JChessboard.rank2pixel(square.rank)+(JChessboard.squareSize-dim.height)/2);
	}
}

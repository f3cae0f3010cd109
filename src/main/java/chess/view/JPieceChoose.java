/*
 * A piece icon in one slot of the horizontal palette strip inside JPieceDragger. Its id is its
 * slot number and fixes where resetPos puts it back after a drag.
 */
package chess.view;

import chess.model.api.PieceColor;
import chess.model.api.PieceRole;

import java.awt.Dimension;

import javax.swing.JLabel;

@SuppressWarnings("serial")
public class JPieceChoose extends JLabel {
	public final PieceRole role;
	public final PieceColor pColor;
	final Dimension dim;
	final int id;

	public JPieceChoose(PieceRole role, PieceColor pColor, int id) {
		super(JPiece.pieceIcons.get("" + pColor + role));
		this.role = role;
		this.pColor = pColor;
		this.id = id;
		dim = new Dimension(this.getIcon().getIconWidth(), this.getIcon().getIconHeight());
		setBounds(0, 0, dim.width, dim.height);
		resetPos();
	}

	public void resetPos() {
		// Example: squareSize 40, a 32-pixel icon, id 3 and margin 0 give x = 120 + 4 + 0 = 124
		// and y = 4.
		this.setLocation(id * JPieceDragger.squareSize + (JPieceDragger.squareSize - dim.width) / 2 + JPieceDragger.margin, (JPieceDragger.squareSize - dim.height) / 2 + JPieceDragger.margin);
	}
}

/*
 * A combo box for choosing a non-king piece role of one colour. Each entry is drawn as its piece
 * icon.
 */
package chess.view;

import chess.model.api.PieceColor;
import chess.model.api.PieceRole;

import java.awt.Component;

import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.ListCellRenderer;

@SuppressWarnings("serial")
public class JPieceChooser extends JComboBox<String> {
	
	public JPieceChooser(PieceColor pColor) {
		for(PieceRole role:PieceRole.values()) {
			if(role==PieceRole.KING) continue;
			// Items are the same colour-plus-role keys as JPiece.pieceIcons, so the renderer can
			// look up each icon straight from the item.
			addItem(""+pColor+role);
		}
		// Index 4 is the fifth non-king role in PieceRole's declaration order.
		setSelectedIndex(4);
		setRenderer(new ComboBoxRenderer());
	}

	class ComboBoxRenderer extends JLabel implements ListCellRenderer<String> {
		  public ComboBoxRenderer() {
		    setOpaque(true);
		    setHorizontalAlignment(CENTER);
		  }

		  @Override
		  public Component getListCellRendererComponent(JList<? extends String> list,
		                                                String value, int index, boolean isSelected,
		                                                boolean cellHasFocus) {
		    setBackground(isSelected ? list.getSelectionBackground() : list.getBackground());
		    // Only the icon is set, never text, so entries appear as pictures alone.
		    setIcon(JPiece.pieceIcons.get(value));
		    return this;
		  }
		}
}

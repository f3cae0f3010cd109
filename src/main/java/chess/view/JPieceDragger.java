/*
 * A palette strip of one colour's piece icons that can be dragged onto a JChessboard. One shared
 * mouse adapter listens on the board, on the palette's layered pane and on every piece label. It
 * remembers the pressed label, moves it while dragging, moves it to the board's layered pane when
 * the mouse enters the board, and on release puts it back in its palette slot. Labels sit on layer
 * 2 in the palette and on layer 3 on the board.
 */
package chess.view;

import chess.model.api.PieceColor;
import chess.model.api.PieceRole;

import java.awt.Container;
import java.awt.Dimension;
import java.awt.Point;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.Vector;

import javax.swing.JLayeredPane;
import javax.swing.JPanel;

@SuppressWarnings("serial")
public class JPieceDragger extends JPanel {
	public final static int margin = 0;
	public final static int squareSize = 40;
	public Vector<JPieceChoose> jPieceChooses = new Vector<JPieceChoose>();
	private JLayeredPane layeredPane = new JLayeredPane();
	private JChessboard jChessboard;

	public JPieceDragger(JChessboard jChessboard, PieceColor pColor, boolean king) {
		this.jChessboard = jChessboard;
		add(layeredPane);

		// Ids go only to the roles that are kept, so the slots stay contiguous; the king is
		// skipped unless king is true.
		int id = 0;
		for (PieceRole role : PieceRole.values())
			if (king || role != PieceRole.KING)
				this.addJPieceChoose(new JPieceChoose(role, pColor, id++));

		jChessboard.addMouseListener(ma);
		layeredPane.addMouseListener(ma);
		// One square of width per label: five labels with margin 0 give 5*40 = 200 pixels.
		layeredPane.setPreferredSize(new Dimension(squareSize * jPieceChooses.size() + margin, squareSize));
	}

	private void addJPieceChoose(JPieceChoose jPieceChoose) {
		jPieceChooses.add(jPieceChoose);
		layeredPane.add(jPieceChoose, new Integer(2));
		jPieceChoose.addMouseListener(ma);
		jPieceChoose.addMouseMotionListener(ma);
	}

	/**
	 * Field initializers run before the constructor body, so the constructor's uses of ma see this
	 * adapter even though it is declared below them.
	 */
	private MouseAdapter ma = new MouseAdapter() {
		JPieceChoose lastPieceChoosed = null;
		Point lastMousePos = new Point();

		public void mousePressed(MouseEvent e) {
			if (!(e.getSource() instanceof JPieceChoose))
				return;
			// The press point is in the label's own coordinates. Because the label moves with the
			// mouse, each drag event is measured from this fixed point.
			lastMousePos = e.getPoint();
			lastPieceChoosed = (JPieceChoose) e.getSource();
		}

		public void mouseReleased(MouseEvent e) {
			if (lastPieceChoosed == null)
				return;
			if (lastPieceChoosed.getParent() == jChessboard.layeredPane) {
				Point lastPiecePos = lastPieceChoosed.getLocation();
System.err.println("ADD "+lastPieceChoosed+" *** "+lastPiecePos);
			}
			// Whichever pane holds the label, it is removed and put back at its slot on layer 2,
			// and the drag ends.
			Container parent = lastPieceChoosed.getParent();
			parent.remove(lastPieceChoosed);
			parent.repaint();

			lastPieceChoosed.resetPos();
			layeredPane.add(lastPieceChoosed, new Integer(2));
			lastPieceChoosed = null;
		}

		public void mouseEntered(MouseEvent e) {
			if (lastPieceChoosed == null)
				return;
			if (lastPieceChoosed == e.getSource())
				return;
			if (jChessboard == e.getSource()) {
				// When the label is under no layered pane it is left where it is.
				if (JLayeredPane.getLayeredPaneAbove(lastPieceChoosed) == null)
					return;
				layeredPane.remove(lastPieceChoosed);
				layeredPane.repaint();
				Point newMousePos = e.getPoint();
				// The point at which the mouse entered, in the board's coordinates, becomes the
				// label's location on the board's layered pane.
				lastPieceChoosed.setLocation(newMousePos.x, newMousePos.y);
				jChessboard.layeredPane.add(lastPieceChoosed, new Integer(3));
			} else {
				// Entering any other listened component, such as the palette pane, sends the
				// dragged label back to its slot.
				Container parent = lastPieceChoosed.getParent();
				parent.remove(lastPieceChoosed);
				parent.repaint();
				lastPieceChoosed.resetPos();
				layeredPane.add(lastPieceChoosed, new Integer(2));
			}
		}

		public void mouseDragged(MouseEvent e) {
			if (lastPieceChoosed == null)
				return;
			Point newMousePos = e.getPoint();
			Point lastPiecePos = lastPieceChoosed.getLocation();
			// Example: pressed at (10,10) and now at (15,12), so the label moves by (5,2).
			lastPieceChoosed.setLocation(lastPiecePos.x + (newMousePos.x - lastMousePos.x), lastPiecePos.y + (newMousePos.y - lastMousePos.y));
		}
	};
}

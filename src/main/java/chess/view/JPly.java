/*
 * A text field that shows the ply at the slider's position and also takes a typed ply for the
 * current colour. gameSliderUpdate shows the ply and recolours the field to match. Pressing Enter
 * parses the text and sends the ply to the player.
 */
package chess.view;

import chess.model.api.GameSliderObserver;
import chess.model.api.PieceColor;
import chess.model.api.Player;
import chess.model.api.Ply;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JTextField;

import misc.Log;

@SuppressWarnings("serial")
public class JPly extends JTextField implements ActionListener, GameSliderObserver {
	/**
	 * The colour used to parse typed text; setPColor changes it and also sets matching white or
	 * black styling.
	 */
	private PieceColor currentColor = PieceColor.WHITE;
	private Player player;

	public JPly(Player player) {
		super(4);
		this.player = player;
		addActionListener(this);
		setMaximumSize(new Dimension(200, 40));
	}

	public void setPColor(PieceColor currentColor) {
		this.currentColor = currentColor;
		if (currentColor == PieceColor.WHITE) {
			this.setBackground(Color.WHITE);
			this.setForeground(Color.BLACK);
		} else {
			this.setBackground(Color.BLACK);
			this.setForeground(Color.WHITE);
		}
	}

	public void setPly(Ply ply) {
		// A null ply clears the text but keeps the previous colour.
		if (ply == null) {
			setText("");
			return;
		}
		setText(ply.toString());
		setPColor(ply.pColor);
	}

	public void actionPerformed(ActionEvent e) {
		// Text that parsePly turns into null stays in the field unchanged. A parsed ply clears the
		// field before it is sent.
		Ply ply = Ply.parsePly(currentColor, getText());
		if (ply == null)
			return;
		setText("");
		// A failure in sendPly is recorded through Log.keepLastException and not thrown, and the
		// field stays cleared.
		try {
			player.sendPly(ply);
		} catch (Exception ex) {
			Log.keepLastException("JPly::actionPerformed", ex);
		}
	}

	/**
	 * Only the ply is used; the position, count and colour arguments are ignored.
	 */
	@Override
	public void gameSliderUpdate(int currentPly, int maxPlies, PieceColor currentPColor, Ply ply) {
		setPly(ply);
	}
}

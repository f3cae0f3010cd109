/*
 * Shows the game's current ply on a slider and lets the user jump to another ply. The model pushes
 * position updates in through gameSliderUpdate. User moves of the slider go out through
 * stateChanged as askGoPly requests to the listener.
 */
package chess.view;

import chess.model.api.GameSliderListener;
import chess.model.api.GameSliderObserver;
import chess.model.api.PieceColor;
import chess.model.api.Ply;

import javax.swing.JSlider;
import javax.swing.JToolBar;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import misc.Util;

@SuppressWarnings("serial")
public class JGameSliderToolBar extends JToolBar implements GameSliderObserver, ChangeListener {
	
	JSlider jSlider = new JSlider();
	private GameSliderListener gameSliderListener;
	
	public JGameSliderToolBar(GameSliderListener gameSliderListener) {
		super(Util.getClassName(JGameSliderToolBar.class));
		this.gameSliderListener = gameSliderListener;
		add(jSlider);
		jSlider.addChangeListener(this);
	}
	
	/**
	 * Turns the slider along with the toolbar, so a vertical toolbar holds a vertical slider; the
	 * null check skips the slider while the field is not yet assigned.
	 */
	public void setOrientation(int orientation) {
	    if (jSlider != null) jSlider.setOrientation(orientation);
	    super.setOrientation(orientation);
	}

	public void gameSliderUpdate(int currentPly, int maxPlies, PieceColor currentPColor, Ply ply) {
		// The listener is detached while the range and value are set, so an update coming from the
		// model does not echo back as an askGoPly request.
		jSlider.removeChangeListener(this);
		jSlider.setMaximum(maxPlies);
		jSlider.setValue(currentPly);
		jSlider.addChangeListener(this);
	}

	public void stateChanged(ChangeEvent e) {
		gameSliderListener.askGoPly(jSlider.getValue());
	}
}

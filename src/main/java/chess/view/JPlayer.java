/*
 * A one-row strip for one side's player: a clock, a pawn of that colour, an icon for the player
 * class and the player's name. As a GameObserver it reacts only to player changes for its own
 * colour and to move changes, which light the clock for the side to move. It ignores every other
 * game event.
 */
package chess.view;

import chess.model.api.GameInterface;
import chess.model.api.GameObserver;
import chess.model.api.PieceColor;
import chess.model.api.PieceRole;
import chess.model.api.PlayerClass;

import java.awt.Dimension;

import javax.swing.BoxLayout;
import javax.swing.JLabel;
import javax.swing.JPanel;

import misc.Util;

@SuppressWarnings("serial")
public class JPlayer extends JPanel implements GameObserver {
	public static final int margin = 1;
	public static final int iconSize = 22;
	private GameInterface game;
	private PieceColor pColor;
	private JLabel clock;
	private JLabel playerClass;
	private JLabel name;

	public JPlayer(GameInterface game, PieceColor pColor) {
		super(null);
		this.pColor = pColor;
		this.game=game;

		setLayout(new BoxLayout(this, BoxLayout.X_AXIS));
		
		setMinimumSize(new Dimension(iconSize, iconSize));
		setPreferredSize(new Dimension(iconSize, iconSize));
		clock = new JLabel(Util.loadActionIcon("Clock"));
		playerClass = new JLabel(Util.loadActionIcon("Human"));
		name = new JLabel("?");

		add(clock);
		// The pawn icon of this colour comes from JDeadPiece's shared icon table, using the same
		// colour-plus-role key form.
		add(new JLabel(JDeadPiece.deadPieceIcons.get(""+pColor+PieceRole.PAWN)));
		add(playerClass);
		add(name);

		// The clock stays unlit until the first gameMovesChange.
		clock.setEnabled(false);
	}

	@Override
	public void gamePlayerChange(PieceColor pColor, PlayerClass playerClass, String playerName) {
		if (this.pColor != pColor)
			return;
		// The icon name is the player class's toString, loaded through Util.loadActionIcon.
		this.playerClass.setIcon(Util.loadActionIcon(playerClass.toString()));
		this.name.setText(playerName);
	}

	@Override
	public void gameContexteChange() {
	}

	/**
	 * Example: 4 plies played is even, so white's clock is lit (true XOR false) and black's is
	 * dark (true XOR true).
	 */
	@Override
	public void gameMovesChange() {
		// The clock is lit for the side to move
		clock.setEnabled( (game.getPliesSize()%2==0) ^ (pColor==PieceColor.BLACK) );
	}

	@Override
	public void gameReload() {
	}

	@Override
	public void gameNetworkReload() {
	}

	@Override
	public void gameModifiedChange(boolean modified) {
	}

	@Override
	public void gameInit() {
	}
}

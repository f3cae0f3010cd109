/*
 * Shows a game's context parameters and its move list in a vertical split pane, with an end label
 * below, and keeps them in step with the model as a GameObserver. The constructor builds both
 * tables, registers with the game and fills everything through updateGame; gameMovesChange repeats
 * that refill. Selecting a white or black cell in the moves table asks the slider listener to go
 * to that ply. Column headers are Bundle keys, looked up in setColumnNames and looked up again in
 * updateBundle.
 */
package chess.view;

import chess.model.api.GameInterface;
import chess.model.api.GameObserver;
import chess.model.api.GameSliderListener;
import chess.model.api.Move;
import chess.model.api.PieceColor;
import chess.model.api.PlayerClass;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Font;
import java.util.Hashtable;
import java.util.TreeSet;

import javax.swing.BoxLayout;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTable;
import javax.swing.JToolBar;
import javax.swing.ListSelectionModel;
import javax.swing.border.LineBorder;
import javax.swing.event.ListSelectionEvent;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;

import misc.Bundle;
import misc.Util;

@SuppressWarnings("serial")
public class JGameToolBar extends JToolBar implements GameObserver {

	/**
	 * These are Bundle keys, not display text; setColumnNames looks each one up to label the
	 * column at the same index.
	 */
	public static final String[] contextColumnLabels = { "LabelParam", "LabelValue" };
	public static final String[] movesColumnLabels = { "LabelMove", "LabelWhite", "LabelBlack", "LabelRem" };
	GameInterface game;
	GameSliderListener gameSliderListener;
	DefaultTableModel contextTableModel = new DefaultTableModel(contextColumnLabels, 2) {
		public boolean isCellEditable(int row, int column) {
			return false;
		}
	};
	JTable contextJTable = new JTable(contextTableModel);
	/**
	 * Only the comment column, index 3, can be edited; the other three are read-only.
	 */
	DefaultTableModel movesTableModel = new DefaultTableModel(movesColumnLabels, 10) {
		public boolean isCellEditable(int row, int column) {
			return column == 3;
		}
	};
	JTable movesJTable = new JTable(movesTableModel) {
		public void valueChanged(ListSelectionEvent e) {
			super.valueChanged(e);
			// Example: row 2, black column (col 2) gives ply 2*2+2-1 = 5, the sixth ply counting
			// from zero.
			int col = movesJTable.getSelectedColumn();
			int row = movesJTable.getSelectedRow();
			// Columns 1 and 2 hold the white and black plies of the move in that row
			if (row >= 0 && col > 0 && col < 3)
				gameSliderListener.askGoPly(row * 2 + col - 1);
		}
	};
	JLabel endLabel = new JLabel();
	JScrollPane contextScrollPane;

	public JGameToolBar(GameInterface game, GameSliderListener gameSliderListener) {
		super(Util.getClassName(JGameToolBar.class));
		this.gameSliderListener = gameSliderListener;
		setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));
		setColumnNames();
		// The move-number column is narrow, the comment column is the widest, and the two ply
		// columns fall in between.
		for (int i = 0; i < 4; i++) {
			TableColumn column = movesJTable.getColumnModel().getColumn(i);

			switch (i){
			case 0:
				column.setPreferredWidth(25);
				break;
			case 3:
				column.setPreferredWidth(200);
				break;
			default:
				column.setPreferredWidth(50);
				break;
			}
		}
		// DefaultTableModel reports Object as the class of every column, so this one renderer
		// paints all four columns.
		movesJTable.setDefaultRenderer(Object.class, new TableRenderer());
		contextJTable.getColumnModel().getColumn(0).setPreferredWidth(50);
		contextJTable.getColumnModel().getColumn(1).setPreferredWidth(400);

		JPanel contextPanel = new JPanel(new BorderLayout());
		contextScrollPane = new JScrollPane(contextJTable);
		contextPanel.add(contextJTable.getTableHeader(), BorderLayout.PAGE_START);
		contextPanel.add(contextScrollPane, BorderLayout.CENTER);

		JPanel movesPanel = new JPanel(new BorderLayout());
		JScrollPane movesScrollPane = new JScrollPane(movesJTable);
		movesJTable.setFillsViewportHeight(true);
		movesPanel.add(movesJTable.getTableHeader(), BorderLayout.PAGE_START);
		movesPanel.add(movesScrollPane, BorderLayout.CENTER);
		// With single cell selection each click picks exactly one cell, which valueChanged maps to
		// one ply index.
		movesJTable.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		movesJTable.setCellSelectionEnabled(true);

		JSplitPane splitPane = new JSplitPane(JSplitPane.VERTICAL_SPLIT, contextPanel, movesPanel);
		splitPane.setOneTouchExpandable(true);

		add(splitPane);
		add(endLabel);

		Bundle.setBorder(this);
		Bundle.addBundleObserver(this);

		// updateGame needs contextScrollPane and the game, so it can only run after the panels
		// above are built and the game is stored.
		this.game = game;
		game.addGameObserver(this);
		updateGame();
	}

	private void setColumnNames() {
		for (int i = 0; i < JGameToolBar.contextColumnLabels.length; i++)
			contextJTable.getColumnModel().getColumn(i).setHeaderValue(Bundle.getString(JGameToolBar.contextColumnLabels[i]));
		for (int i = 0; i < JGameToolBar.movesColumnLabels.length; i++)
			movesJTable.getColumnModel().getColumn(i).setHeaderValue(Bundle.getString(JGameToolBar.movesColumnLabels[i]));

		// Repaints the scroll pane two levels above each table so the new header text shows. On
		// the constructor's first call the tables are not yet inside scroll panes, the parent is
		// null, and the exception is swallowed.
		try {
			Container parent;
			parent = contextJTable.getParent().getParent();
			parent.repaint();
			parent = movesJTable.getParent().getParent();
			parent.repaint();
		} catch (Exception e) {
		}
	}

	/**
	 * Runs for observers registered with Bundle.addBundleObserver; it relabels the headers and
	 * refreshes the border, and ignores any exception.
	 */
	public void updateBundle() {
		try {
			setColumnNames();
			Bundle.updateBorder(this);
			repaint();
		} catch (Exception e) {
		}
	}

	/**
	 * Paints the white column white with black text and the black column black with white text,
	 * and paints every other column light grey. A focused cell gets a border in the table's
	 * selection colour instead of its column border. One label is reused for every cell, so each
	 * call must set all the colours, the border and the text.
	 */
	public class TableRenderer extends JLabel implements TableCellRenderer {
		LineBorder blackBorder = new LineBorder(Color.BLACK);
		LineBorder whiteBorder = new LineBorder(Color.WHITE);
		LineBorder defaultBorder = new LineBorder(Color.LIGHT_GRAY);

		public TableRenderer() {
			setOpaque(true);
			setFont(getFont().deriveFont(Font.PLAIN));
		}

		public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
			LineBorder border=null;
			switch (column) {
			case 1:
				setBackground(Color.WHITE);
				setForeground(Color.BLACK);
				border = whiteBorder;
				break;
			case 2:
				setBackground(Color.BLACK);
				setForeground(Color.WHITE);
				border = blackBorder;
				break;
			default:
				setBackground(Color.LIGHT_GRAY);
				setForeground(Color.BLACK);
				border = defaultBorder;
				break;
			}
			setBorder(hasFocus ? new LineBorder(table.getSelectionBackground()) : border);
			// Set the text
			setText(value == null ? "" : value.toString());
			return this;
		}
	}

	private void updateGame() {
		// Context rows are rebuilt sorted by key through a TreeSet, since the Hashtable's own
		// order is unspecified.
		contextTableModel.setRowCount(0);
		Hashtable<String, String> context = game.getContext();
		for (String param : new TreeSet<String>(context.keySet()))
			contextTableModel.addRow(new Object[] { param, context.get(param) });
		int nbParam = contextTableModel.getRowCount();
		// Size the context pane with two spare rows, then drop them again
		contextTableModel.setRowCount(nbParam+2);
		// The preferred size is taken while the two blank rows exist, so the context pane stays
		// two rows taller than the parameter list.
		contextScrollPane.setPreferredSize(contextJTable.getPreferredSize());
		contextTableModel.setRowCount(nbParam);
		
		movesTableModel.setRowCount(0);
		for (int i = 0; i < game.getMovesSize(); i++) {
			Move move = game.getMoveAt(i);
			movesTableModel.addRow(new Object[] { move.order, move.whitePly, move.blackPly, move.comment });
		}
		// One blank row is left after the last move: for 12 moves the table ends with 13 rows.
		movesTableModel.setRowCount(game.getMovesSize() + 1);
		endLabel.setText(game.getEnd());
	}

	/**
	 * Player, reload, context, modified and init events are ignored here; only gameMovesChange
	 * refreshes the view.
	 */
	@Override
	public void gamePlayerChange(PieceColor pColor, PlayerClass playerClass, String playerName) {
	}

	@Override
	public void gameReload() {
	}

	@Override
	public void gameNetworkReload() {
	}

	@Override
	public void gameContexteChange() {
	}

	@Override
	public void gameMovesChange() {
		updateGame();
	}

	@Override
	public void gameModifiedChange(boolean modified) {
	}

	@Override
	public void gameInit() {
	}
}

package misc;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.Image;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.HierarchyEvent;
import java.awt.event.HierarchyListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.Hashtable;
import java.util.Vector;

import javax.swing.AbstractButton;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JToggleButton;
import javax.swing.JToolBar;
import javax.swing.SwingUtilities;

/**
 * Places the tool bars on the sides of a content pane, where they were left last time, and shows
 * or hides them.
 */
public class ToolBarManager implements ApplicationManager, ActionListener {
	private Image icon;
	private JPanel contentPane;
	/**
	 * Every bar added, in order. The menu items and saveLocation both walk this list.
	 */
	private Vector<JToolBar> toolBars = new Vector<JToolBar>();
	private Container iconContainer;

	public ToolBarManager(Image icon, JPanel contentPane) {
		this.icon = icon;
		this.contentPane = contentPane;
	}

	public JToolBar newJToolBar(String name, String side) {
		JToolBar toolBar = new JToolBar(name);
		Bundle.setBorder(toolBar);
		add(toolBar, side);
		return toolBar;
	}

	public void add(final JToolBar toolBar, String side) {
		toolBars.add(toolBar);
		// Visibility is stored under the bar's name plus "Checked", and the side under its name
		// plus "Side".
		toolBar.setVisible(Config.getBoolean(toolBar.getName() + "Checked", true));
		String savedSide = Config.getString(toolBar.getName() + "Side", null);
		// a bar restored on a side stands as docking it there by a drag leaves it
		if (savedSide != null) {
			toolBar.setOrientation(BorderLayout.EAST.equals(savedSide) || BorderLayout.WEST.equals(savedSide)
				? JToolBar.VERTICAL : JToolBar.HORIZONTAL);
			// A saved side overrides the side asked for.
			side = savedSide;
		}
		// saveLocation casts this pane's layout to MultiToolBarBorderLayout, so the pane must use
		// that layout.
		contentPane.add(toolBar, side);
		// the window of a floating tool bar takes the application's icon
		toolBar.addHierarchyListener(new HierarchyListener() {
			public void hierarchyChanged(HierarchyEvent e) {
				Window window = SwingUtilities.getWindowAncestor(toolBar);
				// While the bar is docked, its ancestor is the main window, which gets the same
				// icon. The ancestor is null while the bar is not in a window.
				if (window != null)
					window.setIconImage(icon);
			}
		});
	}

	/**
	 * Stores the side each docked tool bar stands at now.
	 */
	public void saveLocation() {
		// Only bars whose parent is the content pane are written. A floating bar's parent is
		// elsewhere, so its last stored side stays as it was.
		MultiToolBarBorderLayout layout = (MultiToolBarBorderLayout) contentPane.getLayout();
		for (JToolBar toolBar : toolBars)
			if (toolBar.getParent() == contentPane)
				Config.setString(toolBar.getName() + "Side", "" + layout.getConstraints(toolBar));
	}

	public void actionPerformed(ActionEvent e) {
		// The source is one of the check box items made by addMenuItem, and its action command is
		// the bar's name.
		JCheckBoxMenuItem item = (JCheckBoxMenuItem) e.getSource();
		for (JToolBar toolBar : toolBars)
			if (toolBar.getName().equals(e.getActionCommand())) {
				toolBar.setVisible(item.getState());
				Config.setBoolean(toolBar.getName() + "Checked", item.getState());
				// Revalidating lays the pane out again, so a hidden bar's room goes to the others.
				contentPane.revalidate();
			}
	}

	public void addMenuItem(JMenu... jMenu) {
		for (JToolBar toolBar : toolBars) {
			// Each item starts from the bar's current visibility, so the bars have to be added
			// before this is called.
			JCheckBoxMenuItem item = new JCheckBoxMenuItem(Bundle.getTitle(toolBar.getName()), toolBar.isVisible());
			item.setActionCommand(toolBar.getName());
			item.addActionListener(this);
			jMenu[0].add(item);
		}
	}

	public void addIconButtons(Container... containers) {
		// The container is only kept here. addCheckBox adds to it, so this has to be called first,
		// or addCheckBox throws NullPointerException.
		iconContainer = containers[0];
	}

	/**
	 * A toggle button that clicks the option item and follows its state.
	 */
	public void addCheckBox(final JMenuItem option) {
		final JToggleButton button = new JToggleButton(Util.loadActionIcon(option.getActionCommand()), option.isSelected());
		button.setToolTipText(option.getText());
		button.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// doClick runs the option's own listeners. Its state then comes back to the button
				// through the item listener, so the two stay in step.
				option.doClick();
			}
		});
		option.addItemListener(new ItemListener() {
			public void itemStateChanged(ItemEvent e) {
				button.setSelected(option.isSelected());
			}
		});
		iconContainer.add(button);
	}

	public void addActiveButtons(Hashtable<String, AbstractButton> buttons) {
	}
}

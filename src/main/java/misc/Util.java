/*
 * Gathers static helpers for the views and tools: it resolves data paths against a folder found
 * from the running code, loads images from there, builds GridBag forms, and builds buttons whose
 * text comes from Bundle while their action command keeps the untranslated name. That command is
 * the shared key: collectMethod maps each name to a public no-argument method "action" + name,
 * collectButtons finds the buttons back by the same name, and actionPerformed invokes the method
 * matching an event's command. Call setPWD once at start, before any getFile or image load, or
 * relative paths stay against the working directory.
 */
package misc;

import java.awt.Component;
import java.awt.Container;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Image;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Hashtable;
import java.util.List;
import java.util.Vector;

import javax.swing.AbstractButton;
import javax.swing.ButtonGroup;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JRadioButton;

/**
 * Helpers shared by the views: files, images, bundle-named widgets and action dispatch.
 */
public class Util {
	/**
	 * Null until setPWD finds a folder; getFile then reads relative paths against the working
	 * directory.
	 */
	private static File pwd;

	/**
	 * Finds the folder holding data/ above the class's code, so relative paths work from anywhere.
	 */
	public static void setPWD(Class<?> c) {
		// Starts from the class's code location, a jar file or a classes folder, and climbs parent
		// by parent; the first folder holding a data directory wins, and if none does the field
		// keeps its earlier value.
		try {
			for (File dir = new File(c.getProtectionDomain().getCodeSource().getLocation().toURI());
					dir != null; dir = dir.getParentFile())
				if (new File(dir, "data").isDirectory()) {
					pwd = dir;
					return;
				}
		} catch (Exception e) {
			// A missing code source or a location that is no valid URI ends up here: the error is
			// only logged and the search stops.
			Log.keepLastException("Util::setPWD", e);
		}
	}

	/**
	 * A relative path is read against the folder setPWD found, else against the working directory.
	 */
	public static File getFile(String path) {
		File file = new File(path);
		// Absolute paths pass unchanged; e.g. "data/bundles" becomes pwd/data/bundles once setPWD
		// has run.
		return pwd == null || file.isAbsolute() ? file : new File(pwd, path);
	}

	/**
	 * GBC places a cell on the current row and GBCNL ends the row with REMAINDER, so a label added
	 * with GBC and then a field added with GBCNL make one form line.
	 */
	public static final GridBagConstraints GBC = new GridBagConstraints();
	public static final GridBagConstraints GBCNL = new GridBagConstraints();
	static {
		// Both share one Insets object, so changing a field of it changes the spacing of both.
		GBC.insets = GBCNL.insets = new Insets(2, 2, 2, 2);
		GBC.fill = GBCNL.fill = GridBagConstraints.HORIZONTAL;
		GBCNL.gridwidth = GridBagConstraints.REMAINDER;
	}

	public static JPanel getGridBagPanel() {
		return new JPanel(new GridBagLayout());
	}

	public static <T extends Component> T addComponent(T component, Container container, Object gbc) {
		container.add(component, gbc);
		return component;
	}

	public static JLabel addLabel(String name, int alignment, Container container, Object gbc) {
		return addComponent(new JLabel(Bundle.getLabel(name), alignment), container, gbc);
	}

	public static void addLabelField(Container container, String name, Component field) {
		addLabel(name, JLabel.LEFT, container, GBC);
		addComponent(field, container, GBCNL);
	}

	/**
	 * The command is the untranslated name, not the shown text, so dispatch and collectButtons
	 * work in every language.
	 */
	private static <T extends AbstractButton> T setAction(T button, String name, ActionListener listener) {
		button.setActionCommand(name);
		button.addActionListener(listener);
		return button;
	}

	public static JCheckBox addCheckButton(String name, ActionListener listener, Container container, Object gbc) {
		return addComponent(setAction(new JCheckBox(Bundle.getAction(name)), name, listener), container, gbc);
	}

	public static JRadioButton addRadioButton(String name, ActionListener listener, ButtonGroup group,
			String selectedName, Container container, Object gbc) {
		JRadioButton button = setAction(new JRadioButton(Bundle.getAction(name)), name, listener);
		group.add(button);
		// Only the button whose name equals selectedName starts selected; a null selectedName
		// selects none.
		button.setSelected(name.equals(selectedName));
		return addComponent(button, container, gbc);
	}

	public static JCheckBox newCheckButtonConfig(final String name, ActionListener listener, boolean defaultValue) {
		// The state is kept in Config under name + "Checked": it is read here as the initial state
		// and written back on each click by the listener below.
		final JCheckBox button = new JCheckBox(Bundle.getAction(name), Config.getBoolean(name + "Checked", defaultValue));
		button.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				Config.setBoolean(name + "Checked", button.isSelected());
			}
		});
		return setAction(button, name, listener);
	}

	public static JCheckBox addCheckButtonConfig(String name, ActionListener listener, boolean defaultValue,
			Container container, Object gbc) {
		return addComponent(newCheckButtonConfig(name, listener, defaultValue), container, gbc);
	}

	public static JMenu addJMenu(JMenuBar menuBar, String name) {
		return menuBar.add(new JMenu(Bundle.getAction(name)));
	}

	public static void addMenuItem(List<String> names, ActionListener listener, JMenu menu) {
		for (String name : names)
			menu.add(setAction(new JMenuItem(Bundle.getAction(name)), name, listener));
	}

	public static void addCheckMenuItem(List<String> names, ActionListener listener, JMenu menu) {
		for (String name : names)
			menu.add(setAction(new JCheckBoxMenuItem(Bundle.getAction(name),
				Config.getBoolean(name + "Checked", true)), name, listener));
	}

	public static void addIconButton(List<String> names, ActionListener listener, Container container) {
		for (String name : names) {
			// The icon is read from data/images/actions/<name>.png, and the translated name shows
			// only as the tool tip.
			JButton button = setAction(new JButton(loadActionIcon(name)), name, listener);
			button.setToolTipText(Bundle.getAction(name));
			container.add(button);
		}
	}

	/**
	 * Every button under the container, menu items included, by action command.
	 */
	public static void collectButtons(Hashtable<String, AbstractButton> buttons, Container container) {
		// A JMenu's items sit in its popup, not among its direct children, so they are reached
		// through getMenuComponents.
		Component[] components = container instanceof JMenu
			? ((JMenu) container).getMenuComponents() : container.getComponents();
		for (Component component : components) {
			// Hashtable rejects null keys, hence the check; a later button with the same command
			// replaces an earlier one.
			if (component instanceof AbstractButton && ((AbstractButton) component).getActionCommand() != null)
				buttons.put(((AbstractButton) component).getActionCommand(), (AbstractButton) component);
			if (component instanceof Container)
				collectButtons(buttons, (Container) component);
		}
	}

	@SafeVarargs
	public static Hashtable<String, Method> collectMethod(Class<?> c, List<String>... names) {
		Hashtable<String, Method> methods = new Hashtable<String, Method>();
		for (String name : merge(names))
			try {
				// E.g. "SaveChat" looks up a public actionSaveChat() with no parameters; getMethod
				// also finds inherited public methods.
				methods.put(name, c.getMethod("action" + name));
			} catch (NoSuchMethodException e) {
				// A name without a matching method is logged and left out of the table.
				Log.keepLastException("Util::collectMethod", e);
			}
		return methods;
	}

	public static void actionPerformed(Hashtable<String, Method> methods, ActionEvent e, Object target) {
		try {
			// An unknown command gets null from the table, and the resulting NullPointerException
			// lands in the catch just like an exception thrown by the action itself; both are only
			// logged.
			methods.get(e.getActionCommand()).invoke(target);
		} catch (Exception exception) {
			Log.keepLastException("Util::actionPerformed " + e.getActionCommand(), exception);
		}
	}

	@SafeVarargs
	public static List<String> merge(List<String>... lists) {
		Vector<String> result = new Vector<String>();
		for (List<String> list : lists)
			result.addAll(list);
		return result;
	}

	public static String getClassName(Class<?> c) {
		return c.getSimpleName();
	}

	public static String toCapital(String text) {
		// The text needs at least one character; e.g. "cHESS" gives "Chess".
		return text.substring(0, 1).toUpperCase() + text.substring(1).toLowerCase();
	}

	public static Image loadImage(String path) {
		return loadImageIcon(path).getImage();
	}

	public static ImageIcon loadImageIcon(String path) {
		return new ImageIcon(getFile(path).getPath());
	}

	public static ImageIcon loadActionIcon(String name) {
		return loadImageIcon("data/images/actions/" + name + ".png");
	}

	public static JFrame newJFrame(String title, JComponent component) {
		JFrame frame = new JFrame(title);
		frame.setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
		frame.getContentPane().add(component);
		// Packing before showing sizes the frame to the component's preferred size; closing the
		// frame disposes only this frame.
		frame.pack();
		frame.setVisible(true);
		return frame;
	}

	/**
	 * An existing x.ext is renamed x.ext.backExt, replacing an older one.
	 */
	public static void backup(File file, String ext, String backExt) {
		// E.g. game.chess with ext "chess" and backExt "bak" becomes game.chess.bak; other names
		// and missing files are left as they are.
		if (!file.exists() || !file.getName().endsWith("." + ext))
			return;
		File back = new File(file.getPath() + "." + backExt);
		// Any older backup is deleted first, since renameTo may fail where the target exists; both
		// results are ignored.
		back.delete();
		file.renameTo(back);
	}

	public static String sha1(String text) {
		try {
			String result = "";
			// Each of the 20 digest bytes gives two lowercase hex digits, 40 characters in all; %x
			// prints a negative byte as its unsigned value.
			for (byte b : MessageDigest.getInstance("SHA-1").digest(text.getBytes(StandardCharsets.UTF_8)))
				result += String.format("%02x", b);
			return result;
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	public static void sleep(int seconds) {
		try {
			// The long multiplier keeps large second counts from overflowing int; an interruption
			// ends the wait early and returns normally.
			Thread.sleep(seconds * 1000L);
		} catch (InterruptedException e) {
		}
	}
}

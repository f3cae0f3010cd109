/*
 * Adds a Help action that shows, in a message dialog on the owner's frame, the bundle text stored
 * under the name given at construction. The text appears read-only, word-wrapped and scrollable.
 * Its menu item and icon button are dispatched by action name through a method table collected for
 * this class.
 */
package misc;

import java.awt.Container;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.lang.reflect.Method;
import java.util.Arrays;
import java.util.Hashtable;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.JMenu;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

/**
 * Shows the help text that the Help bundle holds under the application's name.
 */
public class HelpManager implements ApplicationManager, ActionListener {
	public static final List<String> actionsNames = Arrays.asList("Help");
	public static final Hashtable<String, Method> actionsMethod = Util.collectMethod(HelpManager.class, actionsNames);

	private OwnFrame owner;
	private String name;

	public HelpManager(OwnFrame owner, String name) {
		this.owner = owner;
		this.name = name;
	}

	public void actionPerformed(ActionEvent e) {
		Util.actionPerformed(actionsMethod, e, this);
	}

	public void actionHelp() {
		// The name is looked up as a bare key with no prefix; if it has no entry, the dialog shows
		// the name itself.
		JTextArea text = new JTextArea(Bundle.getString(name));
		text.setEditable(false);
		text.setLineWrap(true);
		text.setWrapStyleWord(true);
		JScrollPane scrollPane = new JScrollPane(text);
		// Fixing the viewport at 400 by 300 makes long text scroll instead of enlarging the
		// dialog.
		scrollPane.setPreferredSize(new Dimension(400, 300));
		JOptionPane.showMessageDialog(owner.getJFrame(), scrollPane, Bundle.getTitle("Help"),
			JOptionPane.INFORMATION_MESSAGE);
	}

	public void addMenuItem(JMenu... jMenu) {
		Util.addMenuItem(actionsNames, this, jMenu[0]);
	}

	public void addIconButtons(Container... containers) {
		Util.addIconButton(actionsNames, this, containers[0]);
	}

	public void addActiveButtons(Hashtable<String, AbstractButton> buttons) {
	}
}

package misc;

import java.awt.Container;
import java.util.Hashtable;

import javax.swing.AbstractButton;
import javax.swing.JMenu;

/**
 * A part of the application that puts its actions in menus and tool bars.
 */
public interface ApplicationManager {
	/**
	 * Varargs allow several menus or containers; Controller uses only the first.
	 */
	public void addMenuItem(JMenu... jMenu);

	public void addIconButtons(Container... containers);

	/**
	 * Takes the buttons whose enabled state it manages, by action command.
	 */
	public void addActiveButtons(Hashtable<String, AbstractButton> buttons);
}

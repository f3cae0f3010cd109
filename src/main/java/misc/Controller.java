/*
 * Base for an application's controller. The constructor hands the model to createModel, then
 * queues the frame's construction on the event thread, where the subclass supplies the title,
 * icon, content and an optional menu bar. Closing the window and the Quit action both go through
 * actionQuit, which exits only when tryClosingWindows agrees. Menu and button actions are
 * dispatched by name through a method table collected once for the class.
 */
package misc;

import java.awt.Component;
import java.awt.Container;
import java.awt.Image;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.lang.reflect.Method;
import java.util.Arrays;
import java.util.Hashtable;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.SwingUtilities;

/**
 * Base of the controllers: a model, then a frame built from it.
 */
public abstract class Controller<T> implements OwnFrame, ApplicationManager, ActionListener {
	protected JFrame jFrame;

	public static final List<String> actionsNames = Arrays.asList("Quit");
	/**
	 * Built from actionsNames for this class; actionPerformed looks up the invoked action in it.
	 */
	public static final Hashtable<String, Method> actionsMethod = Util.collectMethod(Controller.class, actionsNames);

	/**
	 * The frame is built in a later event task, once the subclass's own fields are initialised.
	 */
	public Controller(T model) {
		createModel(model);
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				createFrame();
			}
		});
	}

	private void createFrame() {
		jFrame = new JFrame(getTitle());
		jFrame.setIconImage(getIcon());
		// Closing does nothing on its own, so a false from tryClosingWindows leaves the window
		// open.
		jFrame.setDefaultCloseOperation(JFrame.DO_NOTHING_ON_CLOSE);
		jFrame.addWindowListener(new WindowAdapter() {
			public void windowClosing(WindowEvent e) {
				actionQuit();
			}
		});
		// createGUI must return a Container, because its result becomes the content pane.
		jFrame.setContentPane((Container) createGUI());
		JMenuBar menuBar = createMenuBar();
		if (menuBar != null)
			jFrame.setJMenuBar(menuBar);
		jFrame.pack();
		jFrame.setVisible(true);
	}

	protected abstract void createModel(T model);

	protected abstract Component createGUI();

	public abstract String getTitle();

	public abstract Image getIcon();

	protected JMenuBar createMenuBar() {
		return null;
	}

	/**
	 * Subclasses may override this; returning false cancels the quit.
	 */
	protected boolean tryClosingWindows() {
		return true;
	}

	public JFrame getJFrame() {
		return jFrame;
	}

	public void actionQuit() {
		if (tryClosingWindows())
			System.exit(0);
	}

	public void actionPerformed(ActionEvent e) {
		Util.actionPerformed(actionsMethod, e, this);
	}

	public void addMenuItem(JMenu... jMenu) {
		// Only the first menu passed is used.
		Util.addMenuItem(actionsNames, this, jMenu[0]);
	}

	public void addIconButtons(Container... containers) {
		Util.addIconButton(actionsNames, this, containers[0]);
	}

	/**
	 * This controller has no buttons whose enabled state it manages.
	 */
	public void addActiveButtons(Hashtable<String, AbstractButton> buttons) {
	}
}

package chess;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.util.Hashtable;
import java.util.Properties;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.Consumer;

import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

import misc.Bundle;
import misc.OwnFrame;
import misc.Util;

/**
 * Drives the windows of the tests: runs on the event queue, waits for a state, and answers the
 * modal dialogs that an action opens without waiting on them; reads the properties files they write.
 */
public class SwingTestHelper {
	static {
		// Both bundles are loaded before any window is built, because labels and the help text are
		// read from them.
		Bundle.load("Help");
		Bundle.load("Chess");
	}

	/**
	 * This must not be called from the event queue itself, since invokeAndWait refuses that. Any
	 * exception from the callable, checked or not, is rethrown on the calling thread. An Error,
	 * such as a failed assertion, reaches the caller wrapped by invokeAndWait.
	 */
	public static <T> T onEDT(final Callable<T> callable) throws Exception {
		final AtomicReference<T> result = new AtomicReference<T>();
		final AtomicReference<Exception> failure = new AtomicReference<Exception>();
		SwingUtilities.invokeAndWait(new Runnable() {
			public void run() {
				try {
					result.set(callable.call());
				} catch (Exception e) {
					failure.set(e);
				}
			}
		});
		if (failure.get() != null)
			throw failure.get();
		return result.get();
	}

	/**
	 * Actions that open a modal dialog must go through here: invokeAndWait would block until the
	 * dialog closed, and nothing could answer it.
	 */
	public static void later(Runnable runnable) {
		SwingUtilities.invokeLater(runnable);
	}

	public static void waitFor(String what, Callable<Boolean> condition) throws Exception {
		// There are 200 tries 50 ms apart, so the wait gives up after about 10 seconds. The
		// condition runs on the event queue so it reads Swing state in step with it.
		for (int i = 0; i < 200; i++) {
			if (Boolean.TRUE.equals(onEDT(condition)))
				return;
			Thread.sleep(50);
		}
		throw new AssertionError("timed out waiting for " + what);
	}

	/**
	 * Waits for a dialog to show, gives its option pane to the answer and closes it; returns the
	 * message the pane showed.
	 */
	public static Object answerDialog(final Object value) throws Exception {
		return answerDialog(value, null);
	}

	/**
	 * The same, the fill given the pane first, as a user fills its fields.
	 */
	public static Object answerDialog(final Object value, final Consumer<JOptionPane> fill) throws Exception {
		final AtomicReference<JOptionPane> pane = new AtomicReference<JOptionPane>();
		waitFor("a dialog", new Callable<Boolean>() {
			public Boolean call() {
				// The first showing dialog that holds an option pane is the one answered.
				for (Window window : Window.getWindows())
					if (window instanceof JDialog && window.isShowing()) {
						JOptionPane optionPane = find(window, JOptionPane.class);
						if (optionPane != null) {
							pane.set(optionPane);
							return true;
						}
					}
				return false;
			}
		});
		return onEDT(new Callable<Object>() {
			public Object call() {
				if (fill != null)
					fill.accept(pane.get());
				// Setting the value is what closes a dialog made by JOptionPane, and it is the
				// value that the dialog's show method returns.
				pane.get().setValue(value);
				return pane.get().getMessage();
			}
		});
	}

	/**
	 * Waits for a file chooser to show and approves the file.
	 */
	public static void chooseFile(final File file) throws Exception {
		final AtomicReference<JFileChooser> chooser = new AtomicReference<JFileChooser>();
		waitFor("a file chooser", new Callable<Boolean>() {
			public Boolean call() {
				for (Window window : Window.getWindows())
					if (window instanceof JDialog && window.isShowing())
						chooser.set(find(window, JFileChooser.class));
				return chooser.get() != null;
			}
		});
		onEDT(new Callable<Object>() {
			public Object call() {
				chooser.get().setSelectedFile(file);
				// Approving closes the chooser and makes its show method return APPROVE_OPTION
				// with this file.
				chooser.get().approveSelection();
				return null;
			}
		});
	}

	/**
	 * The buttons of a container by their action command, as the program collects them.
	 */
	public static Hashtable<String, AbstractButton> buttons(Container container) {
		Hashtable<String, AbstractButton> buttons = new Hashtable<String, AbstractButton>();
		Util.collectButtons(buttons, container);
		return buttons;
	}

	public static Properties read(File file) throws Exception {
		Properties properties = new Properties();
		try (Reader in = new InputStreamReader(new FileInputStream(file), StandardCharsets.UTF_8)) {
			properties.load(in);
		}
		return properties;
	}

	@SuppressWarnings("unchecked")
	public static <T> T find(Component component, Class<T> c) {
		// The search is depth first and includes the component itself, so the first match in child
		// order wins.
		if (c.isInstance(component))
			return (T) component;
		if (component instanceof Container)
			for (Component child : ((Container) component).getComponents()) {
				T found = find(child, c);
				if (found != null)
					return found;
			}
		return null;
	}

	@SuppressWarnings("unchecked")
	public static <T> T field(Object object, String name) throws Exception {
		// getDeclaredField sees only a class's own fields, so the search climbs the superclasses.
		// A field declared lower hides one of the same name higher up.
		for (Class<?> c = object.getClass(); c != null; c = c.getSuperclass())
			try {
				Field field = c.getDeclaredField(name);
				field.setAccessible(true);
				return (T) field.get(object);
			} catch (NoSuchFieldException e) {
			}
		throw new NoSuchFieldException(name);
	}

	/**
	 * Creates a controller on the event queue and waits for its frame.
	 */
	public static <T extends OwnFrame> T start(final Callable<T> create) throws Exception {
		// The frame may show after create returns, so the wait follows on the test thread.
		final T controller = onEDT(create);
		waitFor("the frame", new Callable<Boolean>() {
			public Boolean call() {
				JFrame frame = controller.getJFrame();
				return frame != null && frame.isShowing();
			}
		});
		return controller;
	}
}

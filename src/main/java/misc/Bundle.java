/*
 * Holds every text of the program in one shared Properties table. Each load reads a base file and
 * then a file for the default locale's language, so the language file's keys override the base
 * ones. Lookups add a prefix to the key, and a missing key comes back as the looked-up key itself.
 * Registered observers have their public no-argument updateBundle called by reflection after each
 * load.
 */
package misc;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.util.Locale;
import java.util.Properties;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.border.TitledBorder;

/**
 * The texts of the program, read from data/bundles; every bundle loaded goes in one table.
 */
public class Bundle {
	private static Properties properties = new Properties();

	// the observers share no type: each has a public updateBundle()
	private static Vector<Object> bundleObservers = new Vector<Object>();

	public static void load(String name) {
		read(Util.getFile("data/bundles/" + name + ".properties"));
		read(Util.getFile("data/bundles/" + name + "_" + Locale.getDefault().getLanguage() + ".properties"));
		for (Object bundleObserver : bundleObservers)
			try {
				// Reflection finds updateBundle on the runtime class; an observer without it, or a
				// call that fails, is logged and the remaining observers are still called.
				bundleObserver.getClass().getMethod("updateBundle").invoke(bundleObserver);
			} catch (Exception e) {
				Log.keepLastException("Bundle::load", e);
			}
	}

	private static void read(File file) {
		// Either file may be absent; its keys are then simply not added.
		if (!file.exists())
			return;
		try (Reader in = new InputStreamReader(new FileInputStream(file), StandardCharsets.UTF_8)) {
			properties.load(in);
		} catch (Exception e) {
			Log.keepLastException("Bundle::read", e);
		}
	}

	public static void addBundleObserver(Object bundleObserver) {
		bundleObservers.add(bundleObserver);
	}

	/**
	 * A missing key shows as itself.
	 */
	public static String getString(String key) {
		// e.g. getLabel("White") with no entry returns the full key LabelWhite.
		return properties.getProperty(key, key);
	}

	public static String getTitle(String key) {
		return getString("Title" + key);
	}

	public static String getAction(String key) {
		return getString("Action" + key);
	}

	public static String getLabel(String key) {
		return getString("Label" + key);
	}

	public static String getMessage(String key) {
		return getString("Message" + key);
	}

	public static String getException(String key) {
		return getString("Exception" + key);
	}

	public static void setBorder(JComponent component) {
		component.setBorder(BorderFactory.createTitledBorder(getTitle(component.getName())));
	}

	/**
	 * The border must be the TitledBorder that setBorder created, or the cast fails.
	 */
	public static void updateBorder(JComponent component) {
		((TitledBorder) component.getBorder()).setTitle(getTitle(component.getName()));
	}
}

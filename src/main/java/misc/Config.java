/*
 * Keeps settings in one shared Properties table. load fills it from config/<name>.properties, save
 * writes it back, and the typed getters fall back to the caller's default. A combo box is stored
 * as a single newline-separated string, with the current item first, and is rebuilt from that
 * string. This lets a combo keep a most-recent-first history across runs.
 */
package misc;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Properties;
import java.util.Vector;

import javax.swing.JComboBox;

/**
 * The settings kept between runs, one properties file per name in config/.
 */
public class Config {
	private static Properties properties = new Properties();

	public static File getFile(String name) {
		return Util.getFile("config/" + name + ".properties");
	}

	/**
	 * A missing file leaves the defaults.
	 */
	public static void load(String name) {
		File file = getFile(name);
		if (!file.exists())
			return;
		try (InputStream in = new FileInputStream(file)) {
			properties.load(in);
		} catch (Exception e) {
			Log.keepLastException("Config::load", e);
		}
	}

	public static void save(String name) {
		File file = getFile(name);
		// Creates the config directory on the first save, so the file can be opened for writing.
		file.getParentFile().mkdirs();
		try (OutputStream out = new FileOutputStream(file)) {
			// Every key in the shared table is written, including keys loaded under other names.
			properties.store(out, name);
		} catch (Exception e) {
			Log.keepLastException("Config::save", e);
		}
	}

	public static String getString(String key, String defaultValue) {
		return properties.getProperty(key, defaultValue);
	}

	public static void setString(String key, String value) {
		properties.setProperty(key, value);
	}

	public static boolean getBoolean(String key, boolean defaultValue) {
		// Any stored text other than true, in any case, reads as false.
		return Boolean.parseBoolean(getString(key, "" + defaultValue));
	}

	public static void setBoolean(String key, boolean value) {
		setString(key, "" + value);
	}

	// the items of a combo are kept under one key, one per line, the last chosen first
	private static Vector<String> getItems(String key, String defaultValue) {
		Vector<String> items = new Vector<String>();
		// Empty lines and repeats are dropped, keeping the first occurrence; e.g. "8\n\n4\n8"
		// gives 8, 4.
		for (String item : getString(key, defaultValue).split("\n"))
			if (!"".equals(item) && !items.contains(item))
				items.add(item);
		return items;
	}

	public static void loadJComboBox(String key, JComboBox<String> comboBox, String defaultValue) {
		comboBox.removeAllItems();
		for (String item : getItems(key, defaultValue))
			comboBox.addItem(item);
	}

	public static void loadJComboBoxInteger(String key, JComboBox<Integer> comboBox, String defaultValue) {
		comboBox.removeAllItems();
		for (String item : getItems(key, defaultValue))
			try {
				// An item that isn't a whole number is logged and skipped.
				comboBox.addItem(Integer.valueOf(item.trim()));
			} catch (NumberFormatException e) {
				Log.keepLastException("Config::loadJComboBoxInteger", e);
			}
	}

	// the current item, typed in the editor or chosen, goes first
	private static String saveItems(String key, JComboBox<?> comboBox) {
		// For an editable combo, text typed in the editor counts even before it has been entered.
		Object current = comboBox.isEditable() ? comboBox.getEditor().getItem() : comboBox.getSelectedItem();
		String first = current == null ? "" : current.toString().trim();
		String items = first;
		for (int i = 0; i < comboBox.getItemCount(); i++) {
			String item = "" + comboBox.getItemAt(i);
			// The current item is not listed twice; e.g. current 4 with items 8, 4, 2 gives
			// "4\n8\n2".
			if (!item.equals(first))
				items += "\n" + item;
		}
		setString(key, items);
		return items;
	}

	public static void saveJComboBox(String key, JComboBox<String> comboBox) {
		String items = saveItems(key, comboBox);
		// Reloading from the saved string reorders the combo, and index 0 then selects the current
		// item.
		loadJComboBox(key, comboBox, items);
		comboBox.setSelectedIndex(0);
	}

	public static void saveJComboBoxInteger(String key, JComboBox<Integer> comboBox) {
		String items = saveItems(key, comboBox);
		loadJComboBoxInteger(key, comboBox, items);
		comboBox.setSelectedIndex(0);
	}
}

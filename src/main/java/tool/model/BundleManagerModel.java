/*
 * Loads each properties file of one bundle from a folder, keyed by locale, and keeps the sorted
 * union of their keys. set and renameKey change the loaded Properties, rewrite the affected locale
 * files at once through write, and notify registered BundleManagerObservers: dataModifiedChange on
 * each change, plus dataUpdated when the key list changes.
 */
package tool.model;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Reader;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Hashtable;
import java.util.Properties;
import java.util.TreeSet;
import java.util.Vector;

import misc.Log;

/**
 * The keys and locales of one bundle: a locale per name[_locale].properties file, the plain file
 * being the default one. Each change is written to the files at once.
 */
public class BundleManagerModel {
	public static final String defaultLocale = "default";

	private File folder;
	private String name;
	private Vector<String> locales = new Vector<String>();
	private Hashtable<String, Properties> bundles = new Hashtable<String, Properties>();
	private Vector<String> keys = new Vector<String>();

	public BundleManagerModel(File folder, String name) {
		this.folder = folder;
		this.name = name;
		// The folder must exist, since list returns null otherwise; sorting makes the locales come
		// in file name order.
		String[] files = folder.list();
		Arrays.sort(files);
		for (String file : files) {
			// E.g. with name Chess, Chess.properties is the default locale, Chess_fr.properties
			// gives "fr", and other files are skipped.
			String locale = file.equals(name + ".properties") ? defaultLocale
				: file.startsWith(name + "_") && file.endsWith(".properties")
				? file.substring(name.length() + 1, file.length() - ".properties".length()) : null;
			if (locale == null)
				continue;
			Properties bundle = new Properties();
			try (Reader in = new InputStreamReader(new FileInputStream(new File(folder, file)), StandardCharsets.UTF_8)) {
				bundle.load(in);
			} catch (Exception e) {
				Log.keepLastException("BundleManagerModel::BundleManagerModel", e);
			}
			locales.add(locale);
			bundles.put(locale, bundle);
		}
		updateKeys();
	}

	private void updateKeys() {
		TreeSet<String> sorted = new TreeSet<String>();
		for (Properties bundle : bundles.values())
			sorted.addAll(bundle.stringPropertyNames());
		// A new Vector, so a list returned earlier by getKeys stays as it was.
		keys = new Vector<String>(sorted);
	}

	public Vector<String> getLocales() {
		return locales;
	}

	public Vector<String> getKeys() {
		return keys;
	}

	public String getKeyByIndex(int index) {
		return keys.get(index);
	}

	public String getLocaleByIndex(int index) {
		return locales.get(index);
	}

	public String get(String locale, String key) {
		return bundles.get(locale).getProperty(key);
	}

	public void set(String locale, String key, String value) {
		bundles.get(locale).setProperty(key, value);
		// The whole locale file is rewritten for one value; the key list is not recomputed here.
		write(locale);
		broadcastDataModifiedChange();
	}

	public void renameKey(String oldKey, String newKey) {
		for (String locale : locales) {
			Properties bundle = bundles.get(locale);
			// Locales lacking the old key are skipped and their files are not rewritten; an
			// existing newKey is overwritten.
			String value = (String) bundle.remove(oldKey);
			if (value == null)
				continue;
			bundle.setProperty(newKey, value);
			write(locale);
		}
		updateKeys();
		broadcastDataModifiedChange();
		broadcastDataUpdated();
	}

	private void write(String locale) {
		// The inverse of the constructor's naming: "default" maps to Chess.properties and "fr" to
		// Chess_fr.properties.
		File file = new File(folder, name + (defaultLocale.equals(locale) ? "" : "_" + locale) + ".properties");
		try (Writer out = new OutputStreamWriter(new FileOutputStream(file), StandardCharsets.UTF_8)) {
			// Written through a UTF-8 writer, matching how the constructor reads it back.
			bundles.get(locale).store(out, null);
		} catch (Exception e) {
			Log.keepLastException("BundleManagerModel::write", e);
		}
	}

	Vector<BundleManagerObserver> bundleObservers = new Vector<BundleManagerObserver>();

	public void addBundleObserver(BundleManagerObserver bundleObserver) {
		bundleObservers.add(bundleObserver);
	}

	public void broadcastDataModifiedChange() {
		for (BundleManagerObserver bundleObserver : bundleObservers)
			bundleObserver.dataModifiedChange();
	}

	public void broadcastDataUpdated() {
		for (BundleManagerObserver bundleObserver : bundleObservers)
			bundleObserver.dataUpdated();
	}
}

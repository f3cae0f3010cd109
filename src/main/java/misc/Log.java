/*
 * Prints exceptions and log lines to standard error as the place or category, a colon, then the
 * text.
 */
package misc;

/**
 * Logs on the standard error.
 */
public class Log {
	public static void keepLastException(String where, Throwable e) {
		System.err.println(where + ": " + e);
	}

	public static void writeLog(String category, String text) {
		System.err.println(category + ": " + text);
	}
}

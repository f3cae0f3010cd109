package misc;

/**
 * Logs on the standard error and keeps the last exception.
 */
public class Log {
	private static Throwable lastException;

	public static Throwable getLastException() {
		return lastException;
	}

	public static void keepLastException(String where, Throwable e) {
		lastException = e;
		System.err.println(where + ": " + e);
	}

	public static void writeLog(String category, String text) {
		System.err.println(category + ": " + text);
	}
}

package no.dravivio.common;

import org.apache.log4j.Category;

/**
 * A log4j logger named after the class that creates it.
 */
public class Logger {

	private Category cat;

	/**
	 * A logger named after the calling class.
	 */
	public Logger() {
		cat = Category.getInstance(callerName());
	}

	private Logger(String name) {
		cat = Category.getInstance(name);
	}

	/**
	 * @return a logger named after the calling class
	 */
	public static Logger getLogger() {
		return new Logger(callerName());
	}

	public static Logger getLogger(Class c) {
		return new Logger(c.getName());
	}

	/** The class that called into Logger, found on the stack. */
	private static String callerName() {
		// Frame 0 is callerName itself. Skipping all Logger frames gives the first outside caller,
		// whether reached through the constructor or getLogger.
		StackTraceElement[] st = new Throwable().getStackTrace();
		for (int i = 0; i < st.length; i++) {
			if (!st[i].getClassName().equals(Logger.class.getName())) {
				return st[i].getClassName();
			}
		}
		// Only reached when every frame is Logger's, or the VM left out the frames.
		return Logger.class.getName();
	}

	public void error(String msg) {
		cat.error(msg);
	}

	public void error(String msg, Throwable t) {
		cat.error(msg, t);
	}

	public void warn(String msg) {
		cat.warn(msg);
	}

	public void warn(String msg, Throwable t) {
		cat.warn(msg, t);
	}

	public void info(String msg) {
		cat.info(msg);
	}

	public void debug(String msg, Throwable t) {
		cat.debug(msg, t);
	}
}

package no.dravivio.common.lang;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.text.MessageFormat;
import java.util.Properties;

import org.apache.log4j.Category;

/**
 * Translates "$KEY" strings with the texts of ../res/lang/en.properties. Other strings, and keys
 * that have no text, are returned unchanged.
 */
public class TranslationManager {

	private static final String FILE = "../res/lang/en.properties";

	private static Category log = Category.getInstance(TranslationManager.class.getName());

	private static TranslationManager instance;

	private Properties texts = new Properties();

	private TranslationManager() {
		try {
			// The path is relative to the working directory.
			InputStream is = new FileInputStream(FILE);
			try {
				texts.load(is);
			} finally {
				is.close();
			}
		} catch (IOException e) {
			// An unreadable file leaves texts empty, so every string comes back unchanged.
			log.error("Unable to read texts " + FILE, e);
		}
	}

	public static synchronized TranslationManager getInstance() {
		if (instance == null) {
			instance = new TranslationManager();
		}
		return instance;
	}

	/**
	 * @return the text of a "$KEY" string; other strings as given
	 */
	public String getString(String s) {
		if (s == null || !s.startsWith("$")) {
			return s;
		}
		// The key is the text after '$': "$OK" looks up OK, and a missing text gives "$OK" itself.
		return texts.getProperty(s.substring(1), s);
	}

	/**
	 * @return the text of a "$KEY" string with {0}, {1}... filled from args
	 */
	public String getFormattedString(String s, Object[] args) {
		// MessageFormat treats single quotes as quoting, so a literal quote in the text needs two.
		return MessageFormat.format(getString(s), args);
	}
}

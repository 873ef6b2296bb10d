package no.dravivio.client.util;

/**
 * String helpers.
 */
public class StringUtil {

	private StringUtil() {
	}

	/** The text with every occurrence of what replaced by with; null stays null. */
	public static String replace(String text, String what, String with) {
		// An empty what would match at the same place forever, so the text is returned unchanged.
		if (text == null || what == null || what.length() == 0) {
			return text;
		}
		StringBuffer sb = new StringBuffer();
		int pos = 0;
		// The search goes on after the end of each match, so replacements are not searched again.
		// Example: "aaa" with "aa" replaced by "b" gives "ba".
		for (int i = text.indexOf(what); i >= 0; i = text.indexOf(what, pos)) {
			// A null with is appended as "null".
			sb.append(text.substring(pos, i)).append(with);
			pos = i + what.length();
		}
		return sb.append(text.substring(pos)).toString();
	}
}

/*
 * Passes the text parameter to the "Desktop" log category at the level that the level parameter
 * names.
 */
package no.dravivio.client.gui.cmd;

import no.dravivio.client.gui.action.AxxAction;
import no.dravivio.client.gui.action.AxxParam;
import no.dravivio.client.gui.action.AxxResult;
import no.dravivio.common.val.AxxString;

import org.apache.log4j.Category;
import org.apache.log4j.Level;

/**
 * Writes a line to the client's log: "Log(level:info,text:'...')".
 */
public class Log extends AxxAction {

	private static Category log = Category.getInstance("Desktop");

	public Log() {
		super("Log", "Log", null, "Write to the log", null, 'L');
	}

	public AxxResult execute(AxxParam p) {
		LogParam lp = (LogParam) p;
		// Level.toLevel ignores case and falls back to INFO for an unknown name, so "WARN" and
		// "warn" agree and "verbose" is logged as INFO.
		log.log(Level.toLevel(lp.level.value(), Level.INFO), lp.text.value());
		return OK;
	}

	public static class LogParam extends AxxParam {
		public AxxString level = AxxString.create("info", null, "debug, info, warn or error");
		public AxxString text = AxxString.create("", null, "The text");
	}
}

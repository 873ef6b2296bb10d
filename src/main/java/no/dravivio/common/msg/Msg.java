package no.dravivio.common.msg;

import java.util.HashMap;
import java.util.Map;

/**
 * A message: its text and named attributes (e.g. Module, Time, Severity of a server message).
 */
public class Msg {

	private String msg;

	/**
	 * Starts empty for each Msg; callers fill it through getAttributes.
	 */
	private Map attributes = new HashMap();

	public Msg(String msg) {
		this.msg = msg;
	}

	/**
	 * @return the message text
	 */
	public String getMsg() {
		return msg;
	}

	/**
	 * @return the live map of attributes
	 */
	public Map getAttributes() {
		return attributes;
	}

	public String toString() {
		// Only the text; the attributes are not shown.
		return msg;
	}
}

package no.dravivio.common.val;

import java.io.Serializable;

/**
 * A status value (e.g. of a discovered element): a code and the text shown for it.
 */
public class Status implements Serializable {

	private int value;

	private String text;

	public Status(int value, String text) {
		this.value = value;
		this.text = text;
	}

	public int value() {
		return value;
	}

	public String toString() {
		// The text shown for the status, not the code.
		return text;
	}
}

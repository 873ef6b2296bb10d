package no.dravivio.client.gui.text;

import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.PlainDocument;

/**
 * A text field document that takes only some characters, and at most a number of them.
 * Characters that are not allowed are dropped from what is typed or pasted.
 */
public class MaskCharDocument extends PlainDocument {

	private static final long serialVersionUID = 1L;

	private String mask;
	private boolean letters;
	private int max = Integer.MAX_VALUE;
	private boolean inverted;

	/** Only the characters of mask (see setMaskInverted). */
	public MaskCharDocument(String mask) {
		this.mask = mask;
	}

	/** At most max characters, any. */
	public MaskCharDocument(int max) {
		this.max = max;
	}

	/** At most max characters: letters, digits and the characters of extra. */
	public MaskCharDocument(int max, String extra) {
		this.max = max;
		this.mask = extra;
		this.letters = true;
	}

	/**
	 * At most max characters of the classes: 1 digits, 2 'a'-'f', 4 'A'-'F' (7: hex digits).
	 */
	public MaskCharDocument(int classes, int max) {
		this.max = max;
		// Classes add up: 7 gives "0123456789abcdefABCDEF" and 1 only digits; 0 gives an empty
		// mask, which refuses every character unless it is inverted.
		this.mask = ((classes & 1) != 0 ? "0123456789" : "") + ((classes & 2) != 0 ? "abcdef" : "")
				+ ((classes & 4) != 0 ? "ABCDEF" : "");
	}

	/** True: the characters of the mask are the ones refused, all others are taken. */
	public void setMaskInverted(boolean inverted) {
		this.inverted = inverted;
	}

	public void insertString(int offs, String str, AttributeSet a) throws BadLocationException {
		if (str == null) {
			return;
		}
		StringBuffer sb = new StringBuffer();
		// Stops once the document and the taken characters reach max, so a paste is cut where room
		// runs out; dropped characters do not use room.
		for (int i = 0; i < str.length() && getLength() + sb.length() < max; i++) {
			char c = str.charAt(i);
			if (allowed(c)) {
				sb.append(c);
			}
		}
		// Nothing is inserted when every character was dropped or there was no room.
		if (sb.length() > 0) {
			super.insertString(offs, sb.toString(), a);
		}
	}

	private boolean allowed(char c) {
		// A null mask (the max-only constructor) takes every character, inverted or not.
		if (mask == null) {
			return true;
		}
		// Letters and digits are taken even when the mask is inverted.
		if (letters && Character.isLetterOrDigit(c)) {
			return true;
		}
		// Inverting flips the result: mask characters are refused and all others are taken.
		return (mask.indexOf(c) != -1) != inverted;
	}
}

package no.dravivio.client.gui.text;

import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.PlainDocument;

/**
 * A text field document that holds at most a number of characters; typing or pasting beyond it
 * is cut off.
 */
public class MaxCharDocument extends PlainDocument {

	private static final long serialVersionUID = 1L;

	private final int max;

	public MaxCharDocument(int max) {
		this.max = max;
	}

	public void insertString(int offs, String str, AttributeSet a) throws BadLocationException {
		if (str == null) {
			return;
		}
		// For example, max 10 with 8 characters in takes "ab" of a pasted "abcd"; at or over max
		// nothing is inserted.
		int room = max - getLength();
		if (room > 0) {
			super.insertString(offs, str.length() > room ? str.substring(0, room) : str, a);
		}
	}
}

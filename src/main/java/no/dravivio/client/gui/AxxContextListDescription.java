package no.dravivio.client.gui;

import java.awt.Dimension;

import javax.swing.JTextArea;

/**
 * A context list that starts with a description text above its entries.
 */
public class AxxContextListDescription extends AxxContextList {

	private static final long serialVersionUID = 1L;

	private JTextArea text = new JTextArea() {
		private static final long serialVersionUID = 1L;

		// wraps to the width of the list rather than growing it
		public Dimension getPreferredSize() {
			// The parent is the content panel, whose border takes 10 + 6 = 16 pixels of its width;
			// before the panel has a width, 150 is used.
			int w = getParent() == null || getParent().getWidth() == 0 ? 150 : getParent().getWidth() - 16;
			// With this width and an unbounded height, the wrapped line count decides the
			// preferred height below.
			setSize(w, Short.MAX_VALUE);
			return new Dimension(w, super.getPreferredSize().height);
		}
	};

	public AxxContextListDescription(String title) {
		this(title, 2);
	}

	public AxxContextListDescription(String title, int gap) {
		super(title, gap);
		text.setEditable(false);
		text.setLineWrap(true);
		text.setWrapStyleWord(true);
		text.setOpaque(false);
		text.setFocusable(false);
		// Goes through AxxContextList.add, so the text gets the gap border like any entry and
		// stands first.
		add(text);
	}

	public void setText(String s) {
		text.setText(s);
		revalidate();
	}

	public String getText() {
		return text.getText();
	}

	public void setTextVisible(boolean visible) {
		text.setVisible(visible);
		revalidate();
	}

	/** Removes the entries; the description stays first. */
	public void removeAll() {
		super.removeAll();
		// super.removeAll also took the description away; adding it again keeps it at index 0.
		add(text);
	}
}

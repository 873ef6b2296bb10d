package no.dravivio.client.gui;

import javax.swing.ImageIcon;
import javax.swing.JLabel;

/**
 * A label with an optional icon on the left and a text that is broken into lines to fit the
 * label's width (and at line breaks).
 */
public class AxxMultilineLabel2 extends JLabel {

	public AxxMultilineLabel2() {
		super();
	}

	public AxxMultilineLabel2(ImageIcon icon, String text) {
		super(text, icon, LEFT);
	}

	public void updateUI() {
		// The wrapping UI; each label gets its own instance, because the UI keeps a resize
		// listener.
		setUI(new AxxMultilineLabelUI(true));
	}
}

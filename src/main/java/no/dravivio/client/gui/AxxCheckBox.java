package no.dravivio.client.gui;

import javax.swing.JCheckBox;

/**
 * A check box that takes the background of the panel it stands on.
 */
public class AxxCheckBox extends JCheckBox {

	public AxxCheckBox() {
		this(null);
	}

	public AxxCheckBox(String text) {
		super(text);
		setOpaque(false);
	}
}

package no.dravivio.client.gui;

import javax.swing.JLabel;

/**
 * A label that shows each line of its text (split at line breaks) on a line of its own.
 */
public class AxxMultilineLabel extends JLabel {

	public AxxMultilineLabel() {
		super();
	}

	public void updateUI() {
		// Always this UI, whatever the look and feel; lines are not wrapped.
		setUI(new AxxMultilineLabelUI());
	}
}

package no.dravivio.client.gui;

import javax.swing.JProgressBar;

/**
 * A horizontal progress bar over a range of values.
 */
public class AxxProgressBar extends JProgressBar {

	public AxxProgressBar(int min, int max) {
		// JProgressBar starts the value at min.
		super(HORIZONTAL, min, max);
	}
}

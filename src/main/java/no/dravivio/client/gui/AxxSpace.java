package no.dravivio.client.gui;

import java.awt.Dimension;

import javax.swing.JComponent;

/**
 * An empty component that takes up space in a layout: of a fixed size, or none (a filler that
 * takes what the layout gives it).
 */
public class AxxSpace extends JComponent {

	public AxxSpace() {
		// Only preferred and minimum sizes are zero; the maximum stays as it is, so a layout may
		// stretch the space.
		setPreferredSize(new Dimension(0, 0));
		setMinimumSize(new Dimension(0, 0));
	}

	public AxxSpace(int width, int height) {
		Dimension d = new Dimension(width, height);
		setPreferredSize(d);
		setMinimumSize(d);
		// All three sizes are equal, so layouts keep the size fixed.
		setMaximumSize(d);
	}
}

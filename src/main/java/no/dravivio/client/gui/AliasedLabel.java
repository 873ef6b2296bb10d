package no.dravivio.client.gui;

import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;

import javax.swing.JLabel;

/**
 * A label drawn with anti-aliased text, for large titles.
 */
public class AliasedLabel extends JLabel {

	public AliasedLabel() {
		super();
	}

	protected void paintComponent(Graphics g) {
		((Graphics2D) g).setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
		// The hint is set before super.paintComponent draws the text, so the text is drawn with
		// it.
		super.paintComponent(g);
	}
}

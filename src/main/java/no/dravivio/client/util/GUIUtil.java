package no.dravivio.client.util;

import java.awt.Dimension;

import javax.swing.JComponent;

/**
 * Helpers for laying out Swing components.
 */
public class GUIUtil {

	private GUIUtil() {
	}

	/**
	 * Gives the components (e.g. the buttons of a row) the preferred width of the widest of
	 * them, at least minWidth.
	 */
	public static void adjustWidest(JComponent[] comps, int minWidth) {
		// First pass finds the widest width, second pass sets it; each component keeps its own
		// preferred height. Example: widths 60 and 90 with minWidth 80 give 90 to both.
		int w = minWidth;
		for (int i = 0; i < comps.length; i++) {
			w = Math.max(w, comps[i].getPreferredSize().width);
		}
		for (int i = 0; i < comps.length; i++) {
			Dimension d = comps[i].getPreferredSize();
			comps[i].setPreferredSize(new Dimension(w, d.height));
		}
	}
}

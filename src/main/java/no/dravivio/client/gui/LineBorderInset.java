package no.dravivio.client.gui;

import java.awt.Color;
import java.awt.Component;
import java.awt.Insets;

import javax.swing.border.LineBorder;

/**
 * A one pixel line border that keeps the given insets (the line included) between the line and
 * the content, e.g. to move a field's text away from its left edge.
 */
public class LineBorderInset extends LineBorder {

	private Insets insets;

	public LineBorderInset(Color color, Insets insets) {
		super(color, 1);
		this.insets = insets;
	}

	/**
	 * These insets take the place of the line's width, so the line is drawn inside them: left 4
	 * leaves 3 pixels between line and text.
	 */
	public Insets getBorderInsets(Component c) {
		// A new object each call, so callers may change it.
		return new Insets(insets.top, insets.left, insets.bottom, insets.right);
	}

	public Insets getBorderInsets(Component c, Insets i) {
		i.set(insets.top, insets.left, insets.bottom, insets.right);
		return i;
	}
}

package no.dravivio.client.gui;

import java.awt.Color;

import javax.swing.border.CompoundBorder;
import javax.swing.border.EmptyBorder;
import javax.swing.border.LineBorder;

/**
 * The border of an entry area (a list, a split pane, a log): a thin grey line with a pixel of
 * space inside.
 */
public class EntryBorder extends CompoundBorder {

	public EntryBorder() {
		// One grey pixel of line, then one empty pixel, so content sits 2 pixels in on each side.
		super(new LineBorder(Color.gray, 1), new EmptyBorder(1, 1, 1, 1));
	}
}

package no.dravivio.client.gui.border;

import java.awt.Color;

import javax.swing.border.LineBorder;

/**
 * The thin line round the lists and tables of a form.
 */
public class AxxFormBorder extends LineBorder {

	/**
	 * Public so other components can draw in the same colour.
	 */
	public static final Color BORDER_COLOR = new Color(127, 157, 185);

	public AxxFormBorder() {
		super(BORDER_COLOR, 1);
	}
}

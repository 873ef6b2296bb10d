package no.dravivio.client.gui;

import javax.swing.UIManager;
import javax.swing.border.Border;
import javax.swing.border.EmptyBorder;
import javax.swing.border.LineBorder;

/**
 * Shared look constants: the borders of table cells without and with the focus.
 */
public class GUIConstants {

	public static final Border NO_CELL_BORDER = new EmptyBorder(1, 1, 1, 1);

	/**
	 * The look and feel's focus border if it defines one, else a dark grey line; read once when
	 * the class loads.
	 */
	public static final Border FOCUS_CELL_BORDER = UIManager.getBorder("Table.focusCellHighlightBorder") != null
			? UIManager.getBorder("Table.focusCellHighlightBorder") : new LineBorder(java.awt.Color.darkGray, 1);

	private GUIConstants() {
	}
}

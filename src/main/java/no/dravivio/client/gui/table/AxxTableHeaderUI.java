package no.dravivio.client.gui.table;

import javax.swing.JComponent;
import javax.swing.plaf.basic.BasicTableHeaderUI;
import javax.swing.table.JTableHeader;

/**
 * Header UI for headers sized to their content (such as rotated headers): the header keeps the
 * size set on it and its columns cannot be dragged to another place.
 */
public class AxxTableHeaderUI extends BasicTableHeaderUI {

	/**
	 * Turning reordering off here stops column drags, so the columns keep the order the column
	 * model gives them.
	 */
	public void installUI(JComponent c) {
		super.installUI(c);
		((JTableHeader) c).setReorderingAllowed(false);
	}
}

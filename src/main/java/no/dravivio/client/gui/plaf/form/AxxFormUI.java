package no.dravivio.client.gui.plaf.form;

import javax.swing.JComponent;
import javax.swing.border.EmptyBorder;
import javax.swing.plaf.basic.BasicPanelUI;

/**
 * The look of a form container: a plain panel with a margin.
 */
public class AxxFormUI extends BasicPanelUI {

	public void installUI(JComponent c) {
		super.installUI(c);
		// Any border set before the UI is installed is replaced by a 4-pixel margin on each side.
		c.setBorder(new EmptyBorder(4, 4, 4, 4));
	}
}

package no.dravivio.client.gui.renderers;

import java.awt.Component;

import javax.swing.BorderFactory;
import javax.swing.DefaultListCellRenderer;
import javax.swing.JList;

/**
 * List and combo box renderer that indents the items in the list (not the one shown in a closed
 * combo box), so that they appear as entries under a heading.
 */
public class IndentedItemRenderer extends DefaultListCellRenderer {

	private static final long serialVersionUID = 1L;

	private static final int INDENT = 12;

	public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected,
			boolean cellHasFocus) {
		super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
		// Index -1 is the value shown in a closed combo box, which gets a 1-pixel margin. List
		// items get 12 pixels.
		setBorder(BorderFactory.createEmptyBorder(1, index >= 0 ? INDENT : 1, 1, 1));
		return this;
	}
}

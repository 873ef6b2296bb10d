/*
 * Swing header UI that, when installed, stops column dragging and gives the header a renderer that
 * paints each title on the control colour with a shadow line below it.
 */
package no.dravivio.client.gui.table;

import java.awt.Component;
import java.awt.SystemColor;

import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.JTable;
import javax.swing.plaf.basic.BasicTableHeaderUI;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.JTableHeader;

/**
 * A flat table header: plain labels over a thin line, columns not movable.
 */
public class AxxSimpleTableHeaderUI extends BasicTableHeaderUI {

	public void installUI(JComponent c) {
		super.installUI(c);
		JTableHeader h = (JTableHeader) c;
		h.setReorderingAllowed(false);
		h.setDefaultRenderer(new DefaultTableCellRenderer() {
			private static final long serialVersionUID = 1L;

			public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected,
					boolean hasFocus, int row, int column) {
				// Selection and focus are passed as false, so header cells never take selection or
				// focus colours.
				super.getTableCellRendererComponent(table, value, false, false, row, column);
				setBackground(SystemColor.control);
				// The border is a one-pixel bottom line in the shadow colour, with 1 pixel of
				// padding above and below and 3 at each side.
				setBorder(BorderFactory.createCompoundBorder(BorderFactory.createMatteBorder(0, 0, 1, 0,
						SystemColor.controlShadow), BorderFactory.createEmptyBorder(1, 3, 1, 3)));
				return this;
			}
		});
	}
}

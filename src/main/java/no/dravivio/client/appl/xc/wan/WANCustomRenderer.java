package no.dravivio.client.appl.xc.wan;

import java.awt.Component;
import java.awt.SystemColor;

import javax.swing.JTable;
import javax.swing.table.TableCellRenderer;

/**
 * The cell rendering of the Ethernet over SDH table: as the table's renderer does, with the free
 * WAN channels (no cross-connect yet) greyed.
 */
public class WANCustomRenderer implements TableCellRenderer {

	private TableCellRenderer renderer;

	public WANCustomRenderer(TableCellRenderer renderer) {
		this.renderer = renderer;
	}

	public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus,
			int row, int column) {
		Component c = renderer.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
		// Selected cells keep the wrapped renderer's colours so the selection stays readable. Only
		// an unselected free row gets the shadow colour.
		if (!isSelected && table.getModel() instanceof WANTableModel && ((WANTableModel) table.getModel()).getNextFreeRow(row) == row) {
			c.setForeground(SystemColor.controlShadow);
		}
		return c;
	}
}

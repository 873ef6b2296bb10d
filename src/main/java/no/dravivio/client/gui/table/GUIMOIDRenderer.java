package no.dravivio.client.gui.table;

import java.awt.Component;

import javax.swing.JComponent;
import javax.swing.JList;
import javax.swing.JTable;
import javax.swing.ListCellRenderer;

import no.dravivio.client.util.GUIMOID;
import no.dravivio.mgt.MOID;

/**
 * Shows a managed object (MOID) with its icon and name, in tables, lists and combo boxes, or as
 * a label of its own (setMOID). Other values are shown as text.
 */
public class GUIMOIDRenderer extends AxxTableRenderer implements ListCellRenderer {

	private static final long serialVersionUID = 1L;

	public GUIMOIDRenderer() {
		// Opaque, so the background colours set for each cell are painted.
		setOpaque(true);
	}

	/** Sets up this label for a value and returns it. */
	public JComponent getComponent(Object value) {
		if (value instanceof MOID) {
			GUIMOID m = GUIMOID.getInstance((MOID) value);
			setIcon(m.getIcon());
			setText(m.getBaseLabel());
		} else {
			// The icon is cleared because this one label is reused for every cell.
			setIcon(null);
			setText(value == null ? "" : AxxTable.text(value));
		}
		return this;
	}

	/** Shows the object as this label. */
	public void setMOID(MOID moid) {
		getComponent(moid);
	}

	public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected,
			boolean hasFocus, int row, int column) {
		// Super sets colours, font and border; the text and icon are then set by getComponent.
		super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
		return getComponent(value);
	}

	public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected,
			boolean cellHasFocus) {
		// Lists and combo boxes don't go through a table, so colours and font come from the list.
		setBackground(isSelected ? list.getSelectionBackground() : list.getBackground());
		setForeground(isSelected ? list.getSelectionForeground() : list.getForeground());
		setFont(list.getFont());
		return getComponent(value);
	}
}

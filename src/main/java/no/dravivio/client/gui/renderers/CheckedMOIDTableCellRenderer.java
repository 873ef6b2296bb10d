/*
 * Draws a cell as a panel with a check box at the left and a GUIMOIDRenderer filling the rest. For
 * each cell, the GUIMOIDRenderer is first called with no value to get the row's colors, which the
 * panel copies. It is then given the object to draw. Check box state and enabling come from the
 * CheckedMOIDTableCell, and for any other value the box is hidden.
 */
package no.dravivio.client.gui.renderers;

import java.awt.BorderLayout;
import java.awt.Component;

import javax.swing.JCheckBox;
import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.table.TableCellRenderer;

import no.dravivio.client.gui.table.CheckedMOIDTableCell;
import no.dravivio.client.gui.table.GUIMOIDRenderer;

/**
 * Renders a CheckedMOIDTableCell: a check box (greyed when not enabled) before the object's icon
 * and name.
 */
public class CheckedMOIDTableCellRenderer extends JPanel implements TableCellRenderer {

	private static final long serialVersionUID = 1L;

	private final JCheckBox box = new JCheckBox();
	private final GUIMOIDRenderer moid = new GUIMOIDRenderer();

	public CheckedMOIDTableCellRenderer() {
		super(new BorderLayout());
		box.setOpaque(false);
		moid.setOpaque(false);
		add(box, BorderLayout.WEST);
		add(moid, BorderLayout.CENTER);
	}

	public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected,
			boolean hasFocus, int row, int column) {
		// The null value makes this call only supply the row's colors. The object is given
		// afterwards.
		moid.getTableCellRendererComponent(table, null, isSelected, hasFocus, row, column);
		setBackground(moid.getBackground());
		// The panel now carries the background, so the inner renderer is left transparent to let
		// it show through.
		moid.setOpaque(false);
		if (value instanceof CheckedMOIDTableCell) {
			CheckedMOIDTableCell c = (CheckedMOIDTableCell) value;
			box.setSelected(c.isChecked());
			box.setEnabled(c.isEnabled());
			box.setVisible(true);
			moid.getComponent(c.getMOID());
		} else {
			// Without a CheckedMOIDTableCell there is no check state, so only the value itself is
			// drawn.
			box.setVisible(false);
			moid.getComponent(value);
		}
		return this;
	}
}

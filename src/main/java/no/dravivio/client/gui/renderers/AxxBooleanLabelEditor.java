package no.dravivio.client.gui.renderers;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JCheckBox;
import javax.swing.JTable;
import javax.swing.SwingConstants;

import no.dravivio.client.gui.table.AxxTable;
import no.dravivio.client.gui.table.AxxTableRendererEditor;

/**
 * Renders and edits a BooleanLabel: a check box with a text. Clicking an enabled cell turns the
 * check and ends the edit; a disabled one is shown greyed and cannot be changed.
 */
public class AxxBooleanLabelEditor extends AxxTableRendererEditor {

	private static final long serialVersionUID = 1L;

	private final JCheckBox box = new JCheckBox();
	private BooleanLabel editValue;

	/**
	 * @param center true centres the check box in the cell, false puts it at the left
	 */
	public AxxBooleanLabelEditor(boolean center) {
		box.setHorizontalAlignment(center ? SwingConstants.CENTER : SwingConstants.LEFT);
		box.setBorderPainted(false);
		box.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// A click ends the edit at once, so the new check reaches the model with no
				// further click.
				stopCellEditing();
			}
		});
	}

	public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected,
			boolean hasFocus, int row, int column) {
		set(value);
		if (table instanceof AxxTable) {
			((AxxTable) table).setRendererColors(box, row, isSelected);
		} else {
			box.setBackground(isSelected ? table.getSelectionBackground() : table.getBackground());
			box.setForeground(isSelected ? table.getSelectionForeground() : table.getForeground());
		}
		// Opaque so the row background set above is painted.
		box.setOpaque(true);
		return box;
	}

	public Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected, int row, int column) {
		// Kept for getCellEditorValue. Any value that is not a BooleanLabel gives null.
		editValue = value instanceof BooleanLabel ? (BooleanLabel) value : null;
		set(value);
		return box;
	}

	/** A new BooleanLabel with the check shown; the edited one when it cannot change. */
	public Object getCellEditorValue() {
		// The edited object itself is returned when it is disabled or the check did not change.
		// Example: check null and box unselected compare as false == false.
		if (editValue == null || !editValue.enabled
				|| (editValue.check != null && editValue.check.booleanValue()) == box.isSelected()) {
			return editValue;
		}
		// Only enabled labels get here, so the new one is enabled as well.
		return new BooleanLabel(Boolean.valueOf(box.isSelected()), editValue.label, true);
	}

	private void set(Object value) {
		BooleanLabel b = value instanceof BooleanLabel ? (BooleanLabel) value : null;
		// A null check is shown unchecked.
		box.setSelected(b != null && b.check != null && b.check.booleanValue());
		box.setText(b == null ? "" : b.label);
		// Values that are not a BooleanLabel give a disabled, empty box.
		box.setEnabled(b != null && b.enabled);
	}

	/** A check mark with a text. */
	public static class BooleanLabel {

		public final Boolean check;
		public final String label;
		private final boolean enabled;

		public BooleanLabel(Boolean check, String label, boolean enabled) {
			this.check = check;
			this.label = label;
			this.enabled = enabled;
		}

		public String toString() {
			return label;
		}
	}
}

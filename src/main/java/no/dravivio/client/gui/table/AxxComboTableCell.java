package no.dravivio.client.gui.table;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.DefaultComboBoxModel;
import javax.swing.DefaultListCellRenderer;
import javax.swing.JComboBox;
import javax.swing.JList;
import javax.swing.JTable;

import no.dravivio.common.val.AxxEnum;
import no.dravivio.common.val.AxxEnumConstraint;
import no.dravivio.common.val.AxxStringEnum;

/**
 * Renders an AxxEnum by its label and edits it with a combo box of the labels its constraint
 * allows (an AxxStringEnum: its own labels); editing gives a changed copy of the enum.
 */
public class AxxComboTableCell extends AxxTableRendererEditor {

	private static final long serialVersionUID = 1L;

	/** The editor component; its items are the labels. */
	protected JComboBox combo = new JComboBox();

	private Object editValue;
	/**
	 * True while the model is being filled, so the action events that setModel and setSelectedItem
	 * fire do not stop editing.
	 */
	private boolean loading;

	public AxxComboTableCell() {
		combo.setRenderer(new ItemRenderer());
		combo.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// Editing stops only on a choice made in the open popup, not on a selection set by
				// code.
				if (!loading && combo.isPopupVisible()) {
					stopCellEditing();
				}
			}
		});
	}

	public Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected, int row, int column) {
		editValue = value;
		// A new model is built on every edit, since the labels depend on the value's own
		// constraint.
		loading = true;
		DefaultComboBoxModel m = new DefaultComboBoxModel();
		if (value instanceof AxxEnum && ((AxxEnum) value).getConstraint() instanceof AxxEnumConstraint) {
			String[] labels = ((AxxEnumConstraint) ((AxxEnum) value).getConstraint()).getLabels();
			for (int i = 0; i < labels.length; i++) {
				m.addElement(labels[i]);
			}
			m.setSelectedItem(((AxxEnum) value).getLabel());
		} else if (value instanceof AxxStringEnum) {
			String[] labels = ((AxxStringEnum) value).getLabels();
			for (int i = 0; i < labels.length; i++) {
				m.addElement(labels[i]);
			}
			m.setSelectedItem(((AxxStringEnum) value).getLabel());
		} else if (value != null) {
			// Any other value is offered as the only item. Null gives an empty list.
			m.addElement(value);
		}
		combo.setModel(m);
		loading = false;
		return combo;
	}

	/** The enum with the chosen label; the same object when the choice is unchanged. */
	public Object getCellEditorValue() {
		Object item = combo.getSelectedItem();
		if (editValue instanceof AxxEnum && item != null && !item.equals(((AxxEnum) editValue).getLabel())) {
			// The original stays untouched until the table takes the value. The copy is changed
			// instead, and a value that is not an enum is returned as it came.
			AxxEnum en = (AxxEnum) ((AxxEnum) editValue).clone();
			en.setValue(item.toString());
			return en;
		}
		if (editValue instanceof AxxStringEnum && item != null && !item.equals(((AxxStringEnum) editValue).getLabel())) {
			AxxStringEnum en = (AxxStringEnum) ((AxxStringEnum) editValue).clone();
			en.selectLabel(item.toString());
			return en;
		}
		return editValue;
	}

	/** Shows the items of the combo box (labels, or enums by their label). */
	protected class ItemRenderer extends DefaultListCellRenderer {

		private static final long serialVersionUID = 1L;

		public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected,
				boolean cellHasFocus) {
			// The items here are labels, so only an enum item is turned into its label.
			return super.getListCellRendererComponent(list, value instanceof AxxEnum ? ((AxxEnum) value).getLabel()
					: value, index, isSelected, cellHasFocus);
		}
	}
}

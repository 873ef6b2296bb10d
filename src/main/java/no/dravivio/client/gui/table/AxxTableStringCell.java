/*
 * Edits a cell as text in a bordered text field, while rendering stays with the base class's
 * label. getTableCellEditorComponent records the value and its type when editing starts, and
 * getCellEditorValue uses both to turn the typed text back into a value of that type.
 */
package no.dravivio.client.gui.table;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import no.dravivio.common.val.AxxInteger;
import no.dravivio.common.val.AxxString;

/**
 * Renders and edits text values in a text field; an AxxString stays an AxxString, an AxxInteger
 * an AxxInteger (a text that is no number keeps the old value).
 */
public class AxxTableStringCell extends AxxTableRendererEditor {

	private static final long serialVersionUID = 1L;

	/** The editor component. */
	protected JTextField textField = new JTextField();

	private Object editValue;
	private Class type;

	public AxxTableStringCell() {
		textField.setBorder(BorderFactory.createLineBorder(java.awt.Color.black));
		textField.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				stopCellEditing();
			}
		});
	}

	public Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected, int row, int column) {
		editValue = value;
		// A null value takes the column's class, so an empty AxxInteger column still parses
		// numbers.
		type = value != null ? value.getClass() : table.getColumnClass(column);
		textField.setText(value == null ? "" : value instanceof AxxString ? ((AxxString) value).value() : value.toString());
		// Focus and selection wait until the table has placed the field, so typing replaces the
		// whole text.
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				textField.requestFocus();
				textField.selectAll();
			}
		});
		return textField;
	}

	public Object getCellEditorValue() {
		String text = textField.getText();
		if (type == AxxString.class) {
			// Unchanged text returns the original object rather than a new one.
			return editValue != null && text.equals(((AxxString) editValue).value()) ? editValue : AxxString.create(text, null, null);
		}
		if (type == AxxInteger.class) {
			try {
				// Trimming lets " 12 " become 12; text like "x" keeps the old value, which may be
				// null.
				return new AxxInteger(Long.parseLong(text.trim()));
			} catch (NumberFormatException e) {
				return editValue;
			}
		}
		return text;
	}
}

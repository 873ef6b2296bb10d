package no.dravivio.client.gui.table;

import java.util.Map;

import javax.swing.table.TableCellEditor;

/**
 * Decides for an AxxTable which cells can be edited and with which editor: the editor added
 * for the column by name, else for the class of the value, else the table's default.
 */
public class CustomEditor {

	/** The table edited. */
	protected final AxxTable table;

	public CustomEditor(AxxTable table) {
		this.table = table;
	}

	/**
	 * Editable when the table is, the row is not marked deleted, and the model allows it; a
	 * column without a constraint only in a table set editable or with an editor for the column.
	 * @param row view row
	 * @param column view column
	 */
	public boolean isCellEditable(int row, int column) {
		// Rows outside the view, such as -1, are never editable.
		if (!table.isEditable() || row < 0 || row >= table.getRowCount()) {
			return false;
		}
		if (table.getModel() instanceof AxxTableModel && ((AxxTableModel) table.getModel()).isRowDeleted(row)) {
			return false;
		}
		Map c = table.getConstraints();
		// When table.editable is unset, a column must have a constraint or an editor added under
		// its name.
		if (table.editable == null && (c == null || c.get(table.getColumnName(column)) == null)
				&& table.getEditors().get(table.getColumnName(column)) == null) {
			return false;
		}
		// The model is asked with the model column, since view columns can be moved or hidden.
		return table.getModel().isCellEditable(row, table.convertColumnIndexToModel(column));
	}

	/** The editor added for the cell (an empty one by its column's class), or null for the table's default. */
	public TableCellEditor getCellEditor(int row, int column) {
		Object e = table.find(table.getEditors(), row, column);
		// When find gives nothing, an empty cell gets the editor for its column's class, and a
		// cell with a value gets null, which means the table's default.
		return (TableCellEditor) (e != null || table.getValueAt(row, column) != null ? e : table.getEditors().get(table.getColumnClass(column)));
	}
}

package no.dravivio.client.appl.xc.wan;

import javax.swing.table.TableCellEditor;

import no.dravivio.client.gui.table.AxxTable;
import no.dravivio.client.gui.table.CustomEditor;

/**
 * The cell editing of the Ethernet over SDH table: a free WAN channel (no cross-connect yet)
 * can't be edited in place (Set B or Add fills it); other cells are as the table's editor says.
 */
public class WANCustomEditor extends CustomEditor {

	private CustomEditor editor;

	public WANCustomEditor(AxxTable table, CustomEditor editor) {
		super(table);
		this.editor = editor;
	}

	public boolean isCellEditable(int row, int column) {
		// getNextFreeRow(row) == row holds only when the row itself is free. Such a row stays
		// read-only until setRow has put it among the added rows.
		if (table.getModel() instanceof WANTableModel && ((WANTableModel) table.getModel()).getNextFreeRow(row) == row
				&& !((WANTableModel) table.getModel()).getAddedRows().containsKey(((WANTableModel) table.getModel()).getRow(row))) {
			return false;
		}
		return editor.isCellEditable(row, column);
	}

	public TableCellEditor getCellEditor(int row, int column) {
		return editor.getCellEditor(row, column);
	}
}

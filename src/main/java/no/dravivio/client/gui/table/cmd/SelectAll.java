package no.dravivio.client.gui.table.cmd;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

import no.dravivio.client.gui.table.AxxTable;

/**
 * Menu action on a table: selects all rows of the table.
 */
public class SelectAll extends AbstractAction {

	private static final long serialVersionUID = 1L;

	private final AxxTable table;

	public SelectAll(AxxTable table) {
		super("Select All");
		this.table = table;
	}

	public void actionPerformed(ActionEvent e) {
		// JTable.selectAll also selects all columns and does nothing on an empty table.
		table.selectAll();
	}
}

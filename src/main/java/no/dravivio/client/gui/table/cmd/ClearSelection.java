package no.dravivio.client.gui.table.cmd;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

import no.dravivio.client.gui.table.AxxTable;

/**
 * Menu action on a table: unselects all rows of the table.
 */
public class ClearSelection extends AbstractAction {

	private static final long serialVersionUID = 1L;

	private final AxxTable table;

	public ClearSelection(AxxTable table) {
		// The name shown on the menu item.
		super("Clear Selection");
		this.table = table;
	}

	public void actionPerformed(ActionEvent e) {
		// JTable.clearSelection clears column selections as well as row selections.
		table.clearSelection();
	}
}

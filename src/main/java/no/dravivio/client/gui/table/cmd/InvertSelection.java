package no.dravivio.client.gui.table.cmd;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

import no.dravivio.client.gui.table.AxxTable;

/**
 * Menu action on a table: selects the rows that are not selected, and unselects the others.
 */
public class InvertSelection extends AbstractAction {

	private static final long serialVersionUID = 1L;

	private final AxxTable table;

	public InvertSelection(AxxTable table) {
		// The name shown on the menu item; the work is done by AxxTable.invertSelection.
		super("Invert Selection");
		this.table = table;
	}

	public void actionPerformed(ActionEvent e) {
		table.invertSelection();
	}
}

package no.dravivio.client.gui.wfwizard;

import java.util.Map;

import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

import no.dravivio.client.gui.table.AxxTable;
import no.dravivio.client.gui.table.AxxTableModel;
import no.dravivio.common.ICleanUp;
import no.dravivio.common.Logger;
import no.dravivio.im.common.wfm.WFEngine;

/**
 * Writes the Id of the row selected in a table to a value of a workflow (such as the current UNI
 * whose details another table shows). It listens to the table from its creation until cleanUp.
 */
public class WorkflowTableSelectionListener implements ListSelectionListener, ICleanUp {

	private final AxxTable table;

	private final WFEngine engine;

	private final String key;

	public WorkflowTableSelectionListener(AxxTable table, WFEngine engine, String key) {
		this.table = table;
		this.engine = engine;
		this.key = key;
		table.getSelectionModel().addListSelectionListener(this);
	}

	public void valueChanged(ListSelectionEvent e) {
		int row = table.getSelectedRow();
		// Nothing is written while the selection is still adjusting, while nothing is selected, or
		// while the model has no rows as Maps. Each settled selection writes once.
		if (e.getValueIsAdjusting() || row < 0 || !(table.getModel() instanceof AxxTableModel)) {
			return;
		}
		// The view index is converted so that a sorted or filtered table still picks the right
		// model row.
		Map r = ((AxxTableModel) table.getModel()).getRow(table.convertRowIndexToModel(row));
		try {
			// A row without an Id writes null.
			engine.set(key, r.get("Id"));
		} catch (RuntimeException x) {
			Logger.getLogger().warn("Unable to set " + key, x);
		}
	}

	public void cleanUp() {
		// Undoes the constructor's registration. After this, selections write nothing.
		table.getSelectionModel().removeListSelectionListener(this);
	}
}

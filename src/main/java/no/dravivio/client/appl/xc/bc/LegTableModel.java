package no.dravivio.client.appl.xc.bc;

import java.util.Iterator;
import java.util.Map;

import no.dravivio.client.gui.table.AxxTableModel;

/**
 * The legs (B ends) of one broadcast cross-connect, at most MAX_LEGS of them.
 */
public class LegTableModel extends AxxTableModel {

	private static final long serialVersionUID = 1L;

	public static final int MAX_LEGS = 32;

	/** The columns of the constraints are the model's columns also while it holds no leg. */
	public void setConstraints(Map constraints) {
		// Null constraints add no columns but are still passed on.
		for (Iterator i = constraints == null ? null : constraints.keySet().iterator(); i != null && i.hasNext();) {
			addColumn((String) i.next());
		}
		super.setConstraints(constraints);
	}

	/** A new leg, or null when the cross-connect has all its legs. */
	public Map addTemporaryRow() {
		// At MAX_LEGS rows (32) no new row is made.
		return getRowCount() >= MAX_LEGS ? null : super.addTemporaryRow();
	}
}

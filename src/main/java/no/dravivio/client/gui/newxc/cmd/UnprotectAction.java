/*
 * Action that clears protection data in the selected rows of the XC panel table. For each selected
 * row, it writes a copy of the ProtectedTp enum set to 1 and replaces the Protection value with a
 * fresh instance of its class. This happens only where the row has a value and the table's
 * constraint marks that column editable; other rows and columns are left untouched.
 */
package no.dravivio.client.gui.newxc.cmd;

import java.util.Map;

import no.dravivio.client.appl.xc.XcClientConstants;
import no.dravivio.client.gui.action.AxxParam;
import no.dravivio.client.gui.action.AxxResult;
import no.dravivio.client.gui.newxc.AbstractXcPanel;
import no.dravivio.client.gui.newxc.IXcPanel;
import no.dravivio.client.gui.newxc.XcTableModel;
import no.dravivio.client.gui.table.PropertyConstraint;
import no.dravivio.common.Logger;
import no.dravivio.common.val.AxxEnum;

public class UnprotectAction extends AbstractSetAction implements XcClientConstants {

	private static final long serialVersionUID = 8756724296359858663L;

	public static final String UNPROTECT = "Unprotect";

	public UnprotectAction() {

		super(UNPROTECT, "$XcClient.UNPROTECT", "UnprotectXC.gif", "$XcClient.UNPROTECT_DESCR", null, "$XcClient.UNPROTECT_MNEMONIC");
	}

	public AxxResult execute(AxxParam p) {

		// The panel registered under IXcPanel is cast to AbstractXcPanel to reach its table and
		// that table's column constraints, which are keyed by column name.
		AbstractXcPanel panel = (AbstractXcPanel) appContext.get(IXcPanel.class);
		int[] rows = panel.getTable().getSelectedRows();
		XcTableModel model = (XcTableModel) panel.getTable().getModel();

		Map c = panel.getTable().getConstraints();
		Map row;
		Object value;

		if (rows != null) {
			for (int i = 0; i < rows.length; i++) {

				// Clear the protection settings within the table data
				row = model.getRow(rows[i]);
				if ((value = row.get("ProtectedTp")) != null && ((PropertyConstraint) c.get("ProtectedTp")).isEditable()) {
					// A changed copy is written back, so the model sees the old and the new value.
					AxxEnum e = (AxxEnum) ((AxxEnum) value).clone();
					e.setValue(1);
					model.setValueAt(e, "ProtectedTp", rows[i]);
				}
				if ((value = row.get("Protection")) != null && ((PropertyConstraint) c.get("Protection")).isEditable()) {
					try {
						// A new instance of the value's own class, made with its no-argument
						// constructor, stands for the cleared value. If that fails, the error is
						// logged and the remaining rows are still processed.
						value = value.getClass().newInstance();
						model.setValueAt(value, "Protection", rows[i]);
					} catch (Throwable t) {
						Logger.getLogger().error("Unable to clear Protection value", t);

					}
				}
			}
		}
		return AxxResult.OK;
	}
}

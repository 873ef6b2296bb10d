/*
 * Drives the Drop & Continue cross-connect panel. A double click in the free list fills the first
 * editable column, A, then B, then Protection, of the first selected row that accepts it. If no
 * selected row takes the value, a new row is added instead. The first selected row is then
 * previewed through a PointToPointDropAndContinueModel. The SNCP form is chosen from feature flags
 * of the network element held by XcSearchPanel.
 */
package no.dravivio.client.appl.xc.panels;

import java.util.Map;

import no.dravivio.client.gui.newxc.AbstractXcPanel;
import no.dravivio.client.gui.newxc.XcSearchPanel;
import no.dravivio.client.gui.newxc.XcTableModel;
import no.dravivio.client.appl.xc.cmd.FreeListDoubleClickedAction;
import no.dravivio.client.gui.newxc.cmd.SetAAction;
import no.dravivio.client.gui.newxc.cmd.SetBAction;
import no.dravivio.client.gui.newxc.cmd.SetPAction;
import no.dravivio.client.gui.newxc.preview.PointToPointDropAndContinueModel;
import no.dravivio.client.gui.action.AxxAction;
import no.dravivio.client.gui.template.cmd.AddAction;
import no.dravivio.client.util.MgtUtil;
import no.dravivio.mgt.MOID;

public class XcDropContinuePanel extends AbstractXcPanel {
	private static final String ID = "Drop & Continue";

	/*
	 * -------------------- Constructors -----------------------------------
	 */

	public XcDropContinuePanel() {
		super(ID, "$XcClient.DROP_CONT_XR_DESCR");
		this.previewModel = new PointToPointDropAndContinueModel();
		// This panel shares XcPPPanel's table id. The class name with dots replaced by dashes
		// gives "no-dravivio-client-appl-xc-panels-XcPPPanel".
		tableId = XcPPPanel.class.getName().replace('.', '-');
	}

	public AxxAction[] getActions() {
		return new AxxAction[] { appContext.getAction(SetAAction.class),
				appContext.getAction(SetBAction.class),
				appContext.getAction(SetPAction.class)
		};
	}

	public int getType() {
		return 3;
	}

	public AxxAction getDefaultAction() {
		return appContext.getAction(FreeListDoubleClickedAction.class);
	}

	protected void handleSelection() {
		super.handleSelection();
		appContext.getAction(AddAction.class).setEnabled(true);
	}

	/**
	 * The loop ends as soon as one setColumn call returns true, so at most one row and one column
	 * change per double click.
	 */
	public void freeListDoubleClicked() {
		XcTableModel model = (XcTableModel) table.getModel();
		int[] rows = table.getSelectedRows();
		Map free = freeList.getSelectedRow();
		boolean set = false;
		for (int i = 0; i < rows.length && !set; i++) {
			Map row = model.getRow(rows[i]);
			if (isColumnEditable(rows[i], "A", true)) {
				set = setColumn("A", row, free);

			} else if (isColumnEditable(rows[i], "B", true)) {
				set = setColumn("B", row, free);
			} else if (isColumnEditable(rows[i], "Protection", true)) {
				set = setColumn("Protection", row, free);
			}
		}
		if (set) {
			table.repaint();

		} else {
			add();
		}
		// rows was read before any add(), so the preview shows the row that was first selected
		// then, and is skipped when nothing was selected.
		if ( rows.length > 0 )
			showPreview(model.getRow(rows[0]));
	}

	/**
	 * sncp_extended_info_v2 is checked first, so it wins when both flags are on. If neither flag
	 * is on the form is SncpV1, as in "../res/forms/sncp/SncpV1.form".
	 */
	public String getSNCPform() {
		String id = "SncpV1";
		MOID ne = ((XcSearchPanel) appContext.get(XcSearchPanel.class)).getNe();
		if (MgtUtil.getInstance().isFeatureEnabled(ne, "sncp_extended_info_v2"))
			id = "SncpV2";
		else if (MgtUtil.getInstance().isFeatureEnabled(ne,
				"sncp_extended_info_v3"))
			id = "SncpV3";

		return "../res/forms/sncp/" + id + ".form";
	}

}

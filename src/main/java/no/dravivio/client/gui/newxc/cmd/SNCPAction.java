/*
 * Action that shows SNCP properties for the rows selected in the XC table. openSNCPWindow reuses
 * one AttributeSheet kept in a field, disables the action and queues an Operation on the context's
 * OpThread. That operation reads, for every selected row and every SNCP name the panel reports,
 * the referenced MOID. It picks a sheet id from the first source and the NE's features, fills and
 * shows the sheet, then re-enables the action. hasSNCP checks whether the first selected row
 * references an SNCP under every name.
 */
package no.dravivio.client.gui.newxc.cmd;

import java.util.ArrayList;

import no.dravivio.client.appl.xc.XcClientConstants;
import no.dravivio.client.gui.DesktopWindow;
import no.dravivio.client.gui.action.AxxAction;
import no.dravivio.client.gui.action.AxxParam;
import no.dravivio.client.gui.action.AxxResult;
import no.dravivio.client.gui.attributes.AttributeSheet;
import no.dravivio.client.gui.newxc.AbstractXcClient;
import no.dravivio.client.gui.newxc.AbstractXcPanel;
import no.dravivio.client.gui.newxc.XcSearchPanel;
import no.dravivio.client.gui.newxc.XcTableModel;
import no.dravivio.client.gui.table.AxxTable;
import no.dravivio.client.util.MgtUtil;
import no.dravivio.common.OpThread;
import no.dravivio.common.Operation;
import no.dravivio.mgt.AttRef;
import no.dravivio.mgt.MOID;

public class SNCPAction extends AxxAction implements XcClientConstants {

	private static final long serialVersionUID = 5282974264159647231L;
	public static final String SNCP = "Sncp";

	public static final String SNCPA = "SncpA";
	public static final String SNCPB = "SncpB";

	/**
	 * Created on first use and kept for later calls, so each run refills the same sheet.
	 */
	private AttributeSheet sncpWindow;
	
	public SNCPAction() {
		super(SNCP, "$XcClient.SNCP", "Properties.gif", "$XcClient.SNCP_DESCR", "control M", "$XcClient.SNCP_MNEMONIC");
	}

	public AxxResult execute(AxxParam p) {
		openSNCPWindow();
		return AxxResult.OK;
	}

	public void openSNCPWindow() {
		final DesktopWindow app = appContext.getDesktopWindow();
		final MOID ne = ((XcSearchPanel) appContext.get(XcSearchPanel.class)).getNe();
		final OpThread opThread = (OpThread) appContext.get(OpThread.class);

		if (sncpWindow == null) {
			sncpWindow = new AttributeSheet("SNCP properties", app, false);
			sncpWindow.setStatus(app);
		}

		// Stays disabled until the queued operation has shown the window, so the action cannot be
		// started again in between.
		setEnabled(false);

		app.setStatusText("Loading SNCP properties...", 1);

		opThread.addOp(new Operation() {
			public Object execute() {

				String id = SNCP;
				MOID[][] sources = getSources();

				MgtUtil mgtUtil = MgtUtil.getInstance();

				// Order matters: a broadcast first source wins over any feature.
				// sncp_extended_info_v2 is checked before v3, so an NE with both gets
				// SncpExtendedV2. With none of these, the id stays Sncp.
				if (isBroadCastSource(sources)) {
					id = "SncpBroadcast";
				} else if (mgtUtil.isFeatureEnabled(ne, "sncp_extended_info_v2")) {
					id = "SncpExtendedV2";
				} else if (mgtUtil.isFeatureEnabled(ne, "sncp_extended_info_v3")) {
					id = "SncpExtendedV3";
				}

				// sources is null here when nothing was selected or an attribute lookup threw.
				sncpWindow.setSources(id, sources);

				app.setStatusText("$READY", 2);
				app.setStatusProgress(100);

				sncpWindow.setVisible(true);

				setEnabled(true);
				return SUCCESS;
			}

			private boolean isBroadCastSource(MOID[][] sources) {

				boolean res = false;

				// A null array, no SNCP names, or no selected rows all count as not broadcast.
				if (sources != null && sources.length > 0 && sources[0].length > 0) {
					// Only the first source of the first SNCP name decides; an empty array here
					// is not a broadcast source.
					MOID source = sources[0][0];

					if (source != null) {
						res = source.getClassname().endsWith("BroadcastSNCP");
					}
				}

				return res;
			}
		});
	}

	/**
	 * Maps the selected table rows to the MOIDs stored as their user data, skipping rows without
	 * one. Returns null when no row is selected, but an empty array when rows are selected and
	 * none carries a MOID.
	 */
	private MOID[] getSelectedMOIDs() {
		AxxTable table = (AxxTable) appContext.get(AxxTable.class);

		XcTableModel model = (XcTableModel) table.getModel();

		int[] rows = table.getSelectedRows();
		ArrayList list = new ArrayList();
		for (int i = 0; i < rows.length; i++) {
			MOID moid = (MOID) model.getUserData(rows[i]);
			if (moid != null) {
				list.add(moid);
			}
		}

		MOID[] moids = new MOID[list.size()];

		for (int i = 0; i < moids.length; i++) {
			moids[i] = (MOID) list.get(i);
		}

		return rows.length > 0 ? moids : null;
	}

	/**
	 * Builds a matrix indexed by SNCP name, then row. With two names and three selected rows,
	 * sources[1][2] is the MOID the third row references under the second name. Any exception,
	 * including the one raised by a null selection, makes it return null.
	 */
	private MOID[][] getSources() {
		try {
			MOID[] moids = getSelectedMOIDs();

			AbstractXcPanel panel = ((AbstractXcClient) appContext.getDesktopWindow()).getXcPanel();
			String[] sncpNames = panel.getSNCPNames();

			MOID[][] sources = new MOID[sncpNames.length][moids.length];
			for (int i = 0; i < moids.length; i++) {
				for (int j = 0; j < sncpNames.length; j++) {

					sources[j][i] = ((AttRef) MgtUtil.getInstance().getAttribute(moids[i], sncpNames[j])).getMoid();
				}
			}

			return sources;
		} catch (Exception e) {
			return null;
		}
	}

	/**
	 * Looks only at the first selected row. It returns false as soon as one SNCP name yields a
	 * null reference, and also when anything throws, for example when nothing is selected.
	 */
	public boolean hasSNCP() {
		try {
			MOID[] moids = getSelectedMOIDs();

			AbstractXcPanel panel = ((AbstractXcClient) appContext.getDesktopWindow()).getXcPanel();
			String[] sncpNames = panel.getSNCPNames();

			for (int i = 0; i < sncpNames.length; i++) {

				MOID sncp = ((AttRef) MgtUtil.getInstance().getAttribute(moids[0], sncpNames[i])).getMoid();

				if (sncp == null) {
					return false;
				}
			}
			return true;
		} catch (Throwable t) {
			return false;
		}
	}
}

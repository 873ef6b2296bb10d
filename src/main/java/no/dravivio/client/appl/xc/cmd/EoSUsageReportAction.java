/*
 * Runs the EoS usage report for the network element selected in the cross-connect search panel, by
 * passing a command string to the shared command manager with the desktop window as parent.
 */
package no.dravivio.client.appl.xc.cmd;

import no.dravivio.client.appl.xc.CrossConnectsConstants;
import no.dravivio.client.gui.newxc.XcSearchPanel;
import no.dravivio.client.gui.action.AxxAction;
import no.dravivio.client.gui.action.AxxParam;
import no.dravivio.client.gui.action.AxxResult;
import no.dravivio.client.gui.action.CommandManager;
import no.dravivio.mgt.MOID;

/**
 * Run EOS report on selected NE.
 */
public class EoSUsageReportAction extends AxxAction implements CrossConnectsConstants {

	private static final long serialVersionUID = 2394181215495248704L;

	public EoSUsageReportAction() {
		super("EoSReport",
				"$CrossConnects.EOS",
				null,
				"$CrossConnects.EOS",
				null,
				"$CrossConnects.EOS_MNEMONIC");
	}

	public AxxResult execute(AxxParam parameters) {
		XcSearchPanel search = (XcSearchPanel) appContext.get(XcSearchPanel.class);
		MOID neId = search.getNe();

		// The NE id is put into the command by string concatenation inside single quotes, and the
		// action itself always returns null.
		CommandManager.getInstance().execute("EoSReport.Run(ne:'" + neId + "')",
				appContext.getDesktopWindow());
		return null;
	}
}

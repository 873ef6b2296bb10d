/*
 * Action that starts the EoSReport command for the NE currently chosen in the XcSearchPanel. It
 * only builds the command text and passes it to the CommandManager with the desktop window as
 * owner.
 */
package no.dravivio.client.gui.newxc.cmd;

import no.dravivio.client.appl.xc.XcClientConstants;
import no.dravivio.client.gui.action.AxxAction;
import no.dravivio.client.gui.action.AxxParam;
import no.dravivio.client.gui.action.AxxResult;
import no.dravivio.client.gui.action.CommandManager;
import no.dravivio.client.gui.newxc.XcSearchPanel;
import no.dravivio.client.lang.CommonConstants;
import no.dravivio.mgt.MOID;

public class EoSUsageReportAction extends AxxAction implements CommonConstants, XcClientConstants {

	private static final long serialVersionUID = 2394181215495248704L;

	public EoSUsageReportAction() {

		super("EoSReport", "$XcClient.EOS", null, "$XcClient.EOS_DESCR", null, "$XcClient.EOS_MNEMONIC");
	}

	public AxxResult execute(AxxParam p) {

		XcSearchPanel searchPanel = (XcSearchPanel) appContext.get(XcSearchPanel.class);
		MOID ne = searchPanel.getNe();
		// The NE's string form is placed in single quotes as the ne argument. execute returns null
		// on this path rather than AxxResult.OK.
		CommandManager.getInstance().execute("EoSReport.Run(ne:'" + ne + "')", appContext.getDesktopWindow());
		return null;
	}
}

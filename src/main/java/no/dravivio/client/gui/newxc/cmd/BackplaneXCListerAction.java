/*
 * Action that reads the NE chosen in the XcSearchPanel and hands a BackplaneXCLister.Run command
 * for it to the CommandManager, with the desktop window as owner.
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

public class BackplaneXCListerAction extends AxxAction implements CommonConstants, XcClientConstants {

	public BackplaneXCListerAction() {
		super("BackplaneXC", "$XcClient.BACKPLANE", null, "$XcClient.BACKPLANE_DESCR", null, "$XcClient.BACKPLANE_MNEMONIC");
	}

	public AxxResult execute(AxxParam p) {
		XcSearchPanel searchPanel = (XcSearchPanel) appContext.get(XcSearchPanel.class);
		MOID ne = searchPanel.getNe();
		// The NE goes into the ne argument in single quotes through its string form, so a null NE
		// becomes the text null. execute returns null, not AxxResult.OK.
		CommandManager.getInstance().execute("BackplaneXCLister.Run(ne:'" + ne + "')", appContext.getDesktopWindow());
		return null;
	}
}

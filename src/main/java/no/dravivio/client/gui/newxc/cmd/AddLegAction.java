/*
 * Action that copies the rows selected in the free list into the panel's Leg column, using the
 * shared getSelectedTPs helper, and reports AxxResult.OK.
 */
package no.dravivio.client.gui.newxc.cmd;

import no.dravivio.client.appl.xc.XcClientConstants;
import no.dravivio.client.gui.action.AxxParam;
import no.dravivio.client.gui.action.AxxResult;
import no.dravivio.client.gui.newxc.IXcPanel;
import no.dravivio.common.lang.TranslationManager;

public class AddLegAction extends AbstractSetAction implements XcClientConstants {

	public static final String ADD_LEG = "AddLeg";

	public AddLegAction () {
		// Only the description is resolved here, formatted with the argument B. The name and
		// mnemonic are passed on as keys.
		super (ADD_LEG, "$XcClient.ADDLEG", "AddSubRow.gif",
			TranslationManager.getInstance().getFormattedString("$XcClient.ADDLEG_DESCR", new Object[] {"B"}), null, "$XcClient.ADDLEG_MNEMONIC");
	}

	public AxxResult execute(AxxParam p) {
		IXcPanel panel = (IXcPanel) appContext.get(IXcPanel.class);
		panel.setColumn("Leg", getSelectedTPs(appContext));
		return AxxResult.OK;
	}
}

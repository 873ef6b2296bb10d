/*
 * Action that copies the rows selected in the free list into the panel's B2 column through
 * getSelectedTPs and reports AxxResult.OK.
 */
package no.dravivio.client.gui.newxc.cmd;

import no.dravivio.client.appl.xc.XcClientConstants;
import no.dravivio.client.gui.action.AxxParam;
import no.dravivio.client.gui.action.AxxResult;
import no.dravivio.client.gui.newxc.IXcPanel;
import no.dravivio.common.lang.TranslationManager;

public class SetB2Action extends AbstractSetAction implements XcClientConstants {

	public static final String SETB2 = "SetB2";

	public SetB2Action() {
		// Only the description is translated here, once per action instance. No icon or
		// accelerator is given.
		super(SETB2, "$XcClient.SETB2", null,
			TranslationManager.getInstance().getString("$XcClient.SETB2_DESCR"), null, "$XcClient.SETB2_MNEMONIC");
	}

	public AxxResult execute(AxxParam p) {
		IXcPanel panel = (IXcPanel) appContext.get(IXcPanel.class);
		panel.setColumn("B2", getSelectedTPs(appContext));
		return AxxResult.OK;
	}
}

/*
 * Action that copies the rows selected in the free list into the panel's A2 column through
 * getSelectedTPs and reports AxxResult.OK.
 */
package no.dravivio.client.gui.newxc.cmd;

import no.dravivio.client.appl.xc.XcClientConstants;
import no.dravivio.client.gui.action.AxxParam;
import no.dravivio.client.gui.action.AxxResult;
import no.dravivio.client.gui.newxc.IXcPanel;
import no.dravivio.common.lang.TranslationManager;

public class SetA2Action extends AbstractSetAction implements XcClientConstants {

	public static final String SETA2 = "SetA2";

	public SetA2Action() {
		// Only the description text is translated here, once, when the action is created. The
		// other labels stay as keys.
		super(SETA2, "$XcClient.SETA2", null,
			TranslationManager.getInstance().getString("$XcClient.SETA2_DESCR"), null, "$XcClient.SETA2_MNEMONIC");
	}

	public AxxResult execute(AxxParam p) {
		IXcPanel panel = (IXcPanel) appContext.get(IXcPanel.class);
		panel.setColumn("A2", getSelectedTPs(appContext));
		return AxxResult.OK;
	}
}

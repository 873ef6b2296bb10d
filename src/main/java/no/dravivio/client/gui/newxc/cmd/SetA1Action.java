/*
 * Action that copies the rows selected in the free list into the panel's A1 column and reports
 * AxxResult.OK.
 */
package no.dravivio.client.gui.newxc.cmd;

import no.dravivio.client.appl.xc.XcClientConstants;
import no.dravivio.client.gui.action.AxxParam;
import no.dravivio.client.gui.action.AxxResult;
import no.dravivio.client.gui.newxc.IXcPanel;
import no.dravivio.common.lang.TranslationManager;

public class SetA1Action extends AbstractSetAction implements XcClientConstants {

	public static final String SETA1 = "SetA1";

	public SetA1Action() {
		// The description is resolved through TranslationManager once, at construction, while the
		// name and mnemonic are passed as keys.
		super(SETA1, "$XcClient.SETA1", null, TranslationManager.getInstance().getString("$XcClient.SETA1_DESCR"), null, "$XcClient.SETA1_MNEMONIC");
	}

	public AxxResult execute(AxxParam p) {
		IXcPanel panel = (IXcPanel) appContext.get(IXcPanel.class);
		panel.setColumn("A1", getSelectedTPs(appContext));
		return AxxResult.OK;
	}
}

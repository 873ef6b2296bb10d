/*
 * Action that copies the rows selected in the free list into the panel's B1 column and reports
 * AxxResult.OK.
 */
package no.dravivio.client.gui.newxc.cmd;

import no.dravivio.client.appl.xc.XcClientConstants;
import no.dravivio.client.gui.action.AxxParam;
import no.dravivio.client.gui.action.AxxResult;
import no.dravivio.client.gui.newxc.IXcPanel;
import no.dravivio.common.lang.TranslationManager;

public class SetB1Action extends AbstractSetAction implements XcClientConstants {

	public static final String SETB1 = "SetB1";

	public SetB1Action() {
		// The description is looked up through TranslationManager at construction. The name and
		// mnemonic are handed on unresolved as keys.
		super(SETB1, "$XcClient.SETB1", null,
			TranslationManager.getInstance().getString("$XcClient.SETB1_DESCR"), null, "$XcClient.SETB1_MNEMONIC");
	}

	public AxxResult execute(AxxParam p) {
		IXcPanel panel = (IXcPanel) appContext.get(IXcPanel.class);
		panel.setColumn("B1", getSelectedTPs(appContext));
		return AxxResult.OK;
	}
}

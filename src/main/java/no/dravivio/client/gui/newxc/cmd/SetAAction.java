/*
 * Action that copies the rows selected in the free list into the panel's A column. It uses the
 * shared getSelectedTPs helper and always reports AxxResult.OK.
 */
package no.dravivio.client.gui.newxc.cmd;

import no.dravivio.client.appl.xc.XcClientConstants;
import no.dravivio.client.gui.action.AxxParam;
import no.dravivio.client.gui.action.AxxResult;
import no.dravivio.client.gui.newxc.IXcPanel;
import no.dravivio.common.lang.TranslationManager;

public class SetAAction extends AbstractSetAction implements XcClientConstants {

	private static final long serialVersionUID = 504769150061226916L;

	public static final String SETA = "SetA";

	public SetAAction() {

		// The SETA_DESCR text is formatted with A as its argument. The icon is passed by file name
		// and the accelerator is left null.
		super(SETA, "$XcClient.SETA", "CreateXCa.gif", TranslationManager.getInstance().getFormattedString("$XcClient.SETA_DESCR", new Object[] { "A" }),
				null, "$XcClient.SETA_MNEMONIC");
	}

	public AxxResult execute(AxxParam p) {

		IXcPanel panel = (IXcPanel) appContext.get(IXcPanel.class);
		panel.setColumn("A", getSelectedTPs(appContext));

		return AxxResult.OK;
	}
}

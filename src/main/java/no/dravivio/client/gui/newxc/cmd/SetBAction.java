/*
 * Action that copies the rows selected in the free list into the panel's B column. It uses the
 * shared getSelectedTPs helper and always reports AxxResult.OK.
 */
package no.dravivio.client.gui.newxc.cmd;

import no.dravivio.client.appl.xc.XcClientConstants;
import no.dravivio.client.gui.action.AxxParam;
import no.dravivio.client.gui.action.AxxResult;
import no.dravivio.client.gui.newxc.IXcPanel;
import no.dravivio.common.lang.TranslationManager;

public class SetBAction extends AbstractSetAction implements XcClientConstants {

	private static final long serialVersionUID = -50638252531510363L;

	public static final String SETB = "SetB";

	public SetBAction() {

		// The SETB_DESCR text is formatted with B as its argument. The icon is passed by file name
		// and the accelerator is left null.
		super(SETB, "$XcClient.SETB", "CreateXCb.gif", TranslationManager.getInstance().getFormattedString("$XcClient.SETB_DESCR", new Object[] { "B" }),
				null, "$XcClient.SETB_MNEMONIC");
	}

	public AxxResult execute(AxxParam p) {

		IXcPanel panel = (IXcPanel) appContext.get(IXcPanel.class);
		panel.setColumn("B", getSelectedTPs(appContext));

		return AxxResult.OK;
	}
}

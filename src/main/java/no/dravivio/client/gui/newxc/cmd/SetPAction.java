/*
 * Action that copies the rows selected in the free list into the panel's Protection column and
 * always reports AxxResult.OK.
 */
package no.dravivio.client.gui.newxc.cmd;

import no.dravivio.client.appl.xc.XcClientConstants;
import no.dravivio.client.gui.action.AxxParam;
import no.dravivio.client.gui.action.AxxResult;
import no.dravivio.client.gui.newxc.IXcPanel;
import no.dravivio.common.lang.TranslationManager;

public class SetPAction extends AbstractSetAction implements XcClientConstants {

	private static final long serialVersionUID = 1006704896709156942L;

	/**
	 * The action id is SetProtection, which differs from the class name.
	 */
	public static final String SETP = "SetProtection";

	public SetPAction() {

		// The SETPROT_DESCR text is formatted with Protection as its argument. The name and
		// mnemonic stay keys, and the icon is passed by file name.
		super(SETP, "$XcClient.SETPROT", "CreateXCp.gif", TranslationManager.getInstance().getFormattedString("$XcClient.SETPROT_DESCR",
				new Object[] { "Protection" }), null, "$XcClient.SETPROT_MNEMONIC");
	}

	public AxxResult execute(AxxParam p) {
		IXcPanel panel = (IXcPanel) appContext.get(IXcPanel.class);
		panel.setColumn("Protection", getSelectedTPs(appContext));

		return AxxResult.OK;
	}
}

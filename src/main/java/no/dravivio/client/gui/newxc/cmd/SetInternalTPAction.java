/*
 * Action that copies the rows selected in the free list into the panel's InternalTp column and
 * reports AxxResult.OK.
 */
package no.dravivio.client.gui.newxc.cmd;

import no.dravivio.client.appl.xc.XcClientConstants;
import no.dravivio.client.gui.action.AxxParam;
import no.dravivio.client.gui.action.AxxResult;
import no.dravivio.client.gui.newxc.IXcPanel;
import no.dravivio.common.lang.TranslationManager;

public class SetInternalTPAction extends AbstractSetAction implements XcClientConstants {

    public static final String SETINTERNALTP = "SetInternalTP";

    public SetInternalTPAction() {
        // The description is translated at construction. The mnemonic key passed is
        // $XcClient.SETB2_MNEMONIC, the same key SetB2Action uses.
        super(SETINTERNALTP, "$XcClient.SETINTERNALTP", null,
                TranslationManager.getInstance().getString("$XcClient.SETINTERNALTP_DESCR"), null, "$XcClient.SETB2_MNEMONIC");
    }

    public AxxResult execute(AxxParam p) {
        IXcPanel panel = (IXcPanel) appContext.get(IXcPanel.class);
        panel.setColumn("InternalTp", getSelectedTPs(appContext));
        return AxxResult.OK;
    }
}

/*
 * Set action that fills the InternalTp column of the cross-connect panel registered in the
 * application context with the selected termination points, then reports OK.
 */
package no.dravivio.client.appl.xc.cmd;

import no.dravivio.client.gui.newxc.IXcPanel;
import no.dravivio.client.gui.newxc.cmd.AbstractSetAction;
import no.dravivio.client.appl.xc.XcClientConstants;
import no.dravivio.client.gui.action.AxxParam;
import no.dravivio.client.gui.action.AxxResult;
import no.dravivio.common.lang.TranslationManager;

public class SetInternalTPAction extends AbstractSetAction implements
        XcClientConstants {

    /**
     * Public id string for this action, also used as the first argument to the base action
     * constructor.
     */
    public static final String SETINTERNALTP = "SetInternalTP";

    public SetInternalTPAction() {
        super(SETINTERNALTP,
                "$XcClient.SETINTERNALTP",
                null,
                TranslationManager.getInstance().getString(
                        "$XcClient.SETINTERNALTP_DESCR"),
                null,
                "$XcClient.SETB2_MNEMONIC");
    }

    public AxxResult execute(AxxParam param) {
        IXcPanel panel = (IXcPanel) appContext.get(IXcPanel.class);

        // The termination points are collected from the application context by the base set
        // action.
        panel.setColumn("InternalTp", getSelectedTPs(appContext));
        return AxxResult.OK;
    }

}

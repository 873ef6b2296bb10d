/*
 * Creates or deletes the MSP object of an SDH port, accepting only a MOID whose proxy implements
 * the MSP holder interface. Both commands first check fetchMsp: create needs it to be null, delete
 * needs it to be non-null, and the opposite case returns an AxxResult error instead of calling the
 * holder. Any other proxy type or command string does nothing and returns null.
 */
package no.dravivio.client.appl.oms.cmd;

import no.dravivio.client.gui.action.AxxAction;
import no.dravivio.client.gui.action.AxxParam;
import no.dravivio.client.gui.action.AxxResult;
import no.dravivio.client.util.MgtUtil;
import no.dravivio.common.Logger;
import no.dravivio.common.val.AxxString;
import no.dravivio.im.common.sdh.MSPHolderMBean;
import no.dravivio.mgt.MBeanProxy;
import no.dravivio.mgt.MOID;
import no.dravivio.mgt.Mo;

public class MSP2 extends AxxAction {
    private static final Logger log = Logger.getLogger();

    public MSP2() {
        super("MSP2", "MSP2", null, "Handles MSP", "", ' ');
    }

    @Override
	public AxxResult execute(AxxParam params) {
        AxxResult result = null;
        OpenParam p = (OpenParam) params;
        try {
            String cmd = p.command.value();
            String tmp = p.moid.value();
            MOID moid = MOID.createMOID(tmp);
            Mo mo = MBeanProxy.createInstance(moid, MgtUtil.getInstance().getMgtService());
            MSPHolderMBean sdh = null;
            // Unlike MSP, a MOID naming an MSP itself leaves sdh null, so delete has no effect for
            // it.
            if (mo instanceof MSPHolderMBean) {
                sdh = (MSPHolderMBean) mo;
            }

            if (cmd.equals("create") && sdh != null) {
                if (sdh.fetchMsp() == null)
                    sdh.createMsp();
                else {
                    result = AxxResult.error("This SDH port already has an MSP object");
                }
            } else if (cmd.equals("delete") && sdh != null) {
                if (sdh.fetchMsp() != null)
                    sdh.deleteMsp();
                else {
                    result = AxxResult.error("This SDH port has no MSP object");
                }
            }
        } catch (final Exception oExc) {
            // Exceptions skip the result, so execute returns null after the log entry and dialog.
            log.error("Unable to run the MSP action", oExc);
            appContext.showExceptionDialog("Unable to run the MSP action", oExc);
        }
        return result;
    }

    public static class OpenParam extends AxxParam {
        public AxxString command;
        public AxxString moid;
        public OpenParam() {
            command = AxxString.create("", null, "create or delete");
            moid = AxxString.create("", null, "MOID");
        }
    }
}

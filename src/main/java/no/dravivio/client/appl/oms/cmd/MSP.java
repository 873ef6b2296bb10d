/*
 * Creates or deletes an MSP object on an SDH port, where the MOID in the parameters may name
 * either the port (an MSP holder) or an MSP itself. A proxy is built for that MOID, and the
 * interface it implements decides the path: create needs a holder without an MSP, while delete
 * removes the holder's MSP or deletes an MSP addressed directly. Rule violations come back as an
 * AxxResult error; exceptions are logged and shown in a dialog, and null is returned.
 */
package no.dravivio.client.appl.oms.cmd;

import no.dravivio.client.gui.action.AxxAction;
import no.dravivio.client.gui.action.AxxParam;
import no.dravivio.client.gui.action.AxxResult;
import no.dravivio.client.util.MgtUtil;
import no.dravivio.common.Logger;
import no.dravivio.common.val.AxxString;
import no.dravivio.im.common.sdh.MSPHolderMBean;
import no.dravivio.im.common.sdh.MSPMBean;
import no.dravivio.mgt.MBeanProxy;
import no.dravivio.mgt.MOID;
import no.dravivio.mgt.Mo;

public class MSP extends AxxAction {
    private static final Logger log = Logger.getLogger();

    public MSP() {
        super("MSP", "MSP", null, "Handles MSP", "", ' ');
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
            MSPMBean msp = null;
            // If the proxy implements neither interface, both stay null and every command falls
            // through doing nothing.
            if (mo instanceof MSPHolderMBean) {
                sdh = (MSPHolderMBean) mo;
            } else if (mo instanceof MSPMBean) {
                msp = (MSPMBean) mo;
            }

            // Create on an MSP MOID is ignored, since only a holder can create one.
            if (cmd.equals("create") && sdh != null) {
                if (sdh.fetchMsp() == null)
                    sdh.createMsp();
                else {
                    result = AxxResult.error("This SDH port already has an MSP object");
                }
            } else if (cmd.equals("delete")) {
                if (sdh != null) {
                    if (sdh.fetchMsp() != null)
                        sdh.deleteMsp();
                    else {
                        result = AxxResult.error("This SDH port has no MSP object");
                    }
                } else if (msp != null) {
                    msp.deleteMSP();
                }
            }
        } catch (final Exception oExc) {
            // The exception is logged and also shown, so the returned result stays null on
            // exceptions.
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

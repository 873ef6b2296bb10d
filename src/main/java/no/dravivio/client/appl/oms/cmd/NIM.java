/*
 * Creates or deletes the NIM object of a container, acting only when the proxy built from the
 * parameter MOID implements the NIM containers interface. Create is refused with an AxxResult
 * error when the container already has a NIM or cannot have one, and delete removes the NIM when
 * one is present. Exceptions are logged and shown in a dialog, and null is returned.
 */
package no.dravivio.client.appl.oms.cmd;

import no.dravivio.client.gui.action.AxxAction;
import no.dravivio.client.gui.action.AxxParam;
import no.dravivio.client.gui.action.AxxResult;
import no.dravivio.client.util.MgtUtil;
import no.dravivio.common.Logger;
import no.dravivio.common.val.AxxString;
import no.dravivio.im.tech.sdh.NIMContainersMBean;
import no.dravivio.mgt.MBeanProxy;
import no.dravivio.mgt.MOID;
import no.dravivio.mgt.Mo;

public class NIM extends AxxAction {
    private static final Logger log = Logger.getLogger();

    public NIM() {
        super("NIM", "NIM", null, "Handles NIM", "", ' ');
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
            NIMContainersMBean container = null;
            if (mo instanceof NIMContainersMBean) {
                container = (NIMContainersMBean) mo;
            }
            if (cmd.equals("create") && container != null) {
                // hasNIM is checked before canHaveNIM, so a container that already holds a NIM
                // reports that reason even if structuring would also forbid it.
                if (container.hasNIM()) {
                    result = AxxResult.error("This container already has a NIM object");
                } else if (!container.canHaveNIM()) {
                    result = AxxResult.error("This container can not have a NIM due to structuring");
                } else
                    container.createNim();
            } else if (cmd.equals("delete") && container != null) {
                // Deleting when no NIM exists is silently ignored and returns null, unlike MSP,
                // which returns an error.
                if (container.hasNIM())
                    container.deleteNim();
            }
        } catch (final Exception oExc) {
            log.error("Unable to run the NIM action", oExc);
            appContext.showExceptionDialog("Unable to run the NIM action", oExc);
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

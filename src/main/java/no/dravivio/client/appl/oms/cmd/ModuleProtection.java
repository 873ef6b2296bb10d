/*
 * Sets up or tears down equipment protection for a slot named by a MOID, using the "protect" and
 * "unprotect" commands rather than create/delete. Before each change it reads a status map from
 * the slot proxy and checks its "Status" entry: one value blocks protecting with an error dialog,
 * and another requires a YES answer before a forced unprotect. Other proxy types or commands do
 * nothing. Failures are logged and shown only as a short dialog, and execute always returns null.
 */
package no.dravivio.client.appl.oms.cmd;

import java.util.Map;

import javax.swing.JOptionPane;

import no.dravivio.client.gui.action.AxxAction;
import no.dravivio.client.gui.action.AxxParam;
import no.dravivio.client.gui.action.AxxResult;
import no.dravivio.client.util.MgtUtil;
import no.dravivio.common.Logger;
import no.dravivio.common.val.AxxString;
import no.dravivio.im.common.slot.ModuleProtectionMBean;
import no.dravivio.mgt.MBeanProxy;
import no.dravivio.mgt.MOID;
import no.dravivio.mgt.Mo;

public class ModuleProtection extends AxxAction {
    private static Logger log = Logger.getLogger();

    public ModuleProtection() {
        super("ModuleProtection", "ModuleProtection", null, "Handles ModuleProtection", "", ' ');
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
            ModuleProtectionMBean slot = null;
            if (mo instanceof ModuleProtectionMBean) {
                slot = (ModuleProtectionMBean) mo;
            }

            if (cmd.equals("protect") && slot != null) {
                Map m = slot.protectionSetUpStatus();
                // The map is raw, so a missing or non-Integer "Status" entry throws here and ends
                // in the generic error dialog.
                Integer status = (Integer) m.get("Status");
                // Only status 3 stops the protect; every other value goes straight to
                // protectEquipment.
                if (status.intValue() == 3) {
                    appContext.showErrorDialog("Protection error", "Slot to be used for protection is currently equipped.\nExpected mode has to be 'unequipped' for protection slot.");
                } else {
                    slot.protectEquipment();
                }
            } else if (cmd.equals("unprotect") && slot != null) {                      
                Map m = slot.protectionTearDownStatus();                
                Integer status = (Integer) m.get("Status");
                // Only status 2 triggers the warning; for any other value unprotectEquipment runs
                // without asking.
                if (status.intValue() == 2) {                    
                    int res = appContext.showWarningDialog("Protection module is currently in use.\nPress YES to commit a forced switch to working module.\nThis operation might be traffic interrupting!", "Unprotect warning", JOptionPane.YES_NO_OPTION);
                    // 0 is the YES choice of YES_NO_OPTION; any other answer leaves protection in
                    // place.
                    if (res == 0) {
                        slot.unprotectEquipment();
                    }
                } else {
                    slot.unprotectEquipment();
                }
            }
        } catch (final Exception oExc) {
            log.error("Unable to run the ModuleProtection action: " + oExc.getMessage(), oExc);
            // The dialog omits the exception text; the detail is only in the log entry above.
            appContext.showErrorDialog("Unable to run the ModuleProtection action.\nSee log for more info.");
        }
        return result;
    }

    public static class OpenParam extends AxxParam {
        public AxxString command;
        public AxxString moid;
        public OpenParam() {
            command = AxxString.create("", null, "protect or unprotect");
            moid = AxxString.create("", null, "MOID");
        }
    }

}

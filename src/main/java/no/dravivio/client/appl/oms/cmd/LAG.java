/*
 * Creates or deletes a LAG through the LAG root object that shares the resource id of the MOID
 * given in the parameters. The root is found with a single query on the LAG root type name plus
 * that resource id, then driven through a management proxy. Delete first asks the user to confirm
 * with an OK/Cancel warning. Any exception ends in an error dialog, and execute returns null.
 */
package no.dravivio.client.appl.oms.cmd;

import javax.swing.JOptionPane;

import no.dravivio.client.gui.action.AxxAction;
import no.dravivio.client.gui.action.AxxParam;
import no.dravivio.client.gui.action.AxxResult;
import no.dravivio.client.util.MgtUtil;
import no.dravivio.common.val.AxxString;
import no.dravivio.im.IMLookup;
import no.dravivio.im.tech.bridge.LAGRootMBean;
import no.dravivio.mgt.AttributesOperationException;
import no.dravivio.mgt.MOID;

public class LAG extends AxxAction {
    private final static String LAGROOT_BEAN = "no.dravivio.im.tech.bridge.LAGRoot";

    public LAG() {
        super("LAG", "LAG", null, "Handles LAG", "", ' ');
    }

    @Override
	public AxxResult execute(AxxParam params) {
        AxxResult result = null;
        OpenParam p = (OpenParam) params;
        try {
            String cmd = p.command.value();
            MOID lagmoid = MOID.createMOID(p.moid.value());

            // Only the resource id is taken from the given MOID; the same full MOID is still what
            // deleteLAG receives to pick the LAG.
            MOID qm = new MOID(LAGROOT_BEAN, null, lagmoid.getResourceId());
            MOID queryResult = IMLookup.queryOne(qm);
            LAGRootMBean lrm = (LAGRootMBean) MgtUtil.getInstance().getMBeanProxy(queryResult);

            if (lrm != null) {
                if (cmd.equals("create")) {
                    lrm.createLAG();
                } else if (cmd.equals("delete")) {
                    int response = appContext.showWarningDialog("Delete LAG?", "Warning", JOptionPane.OK_CANCEL_OPTION);
                    // Response 0 is the OK button; cancelling leaves the LAG untouched without any
                    // further message.
                    if (response == 0)
                        lrm.deleteLAG(lagmoid);
                }
            }
        } catch (final Exception exc) {
            String msg = "Unable to run the LAG action";
            // Exceptions of other types keep the generic message with no detail from the
            // exception.
            if (exc instanceof AttributesOperationException) {
                final String errMsg = exc.getMessage();
                // Only errors whose text contains "No entries in table" become
                // the limit message; others add the raw text.
                if (errMsg.indexOf("No entries in table") >= 0)
                    msg = "Maximum number of LAGs exceeded!";
                else
                    msg = msg + "\n\n" + exc.getMessage();
            }
            appContext.showErrorDialog("LAG error", msg);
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

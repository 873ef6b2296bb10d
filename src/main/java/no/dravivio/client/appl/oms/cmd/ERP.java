/*
 * Runs a create or delete command on ERP groups. The MOID string from the parameters supplies a
 * resource id, which is combined with the ERP folder type name to query one folder object. A
 * management proxy for that folder then either creates an ERP or, after the user confirms, deletes
 * the one named by the given MOID. Failures are reported only through an error dialog, and the
 * method returns null in every case.
 */
package no.dravivio.client.appl.oms.cmd;

import javax.swing.JOptionPane;

import no.dravivio.client.gui.action.AxxAction;
import no.dravivio.client.gui.action.AxxParam;
import no.dravivio.client.gui.action.AxxResult;
import no.dravivio.client.util.MgtUtil;
import no.dravivio.common.val.AxxString;
import no.dravivio.im.IMLookup;
import no.dravivio.im.tech.bridge.ERPFolderMBean;
import no.dravivio.mgt.AttributesOperationException;
import no.dravivio.mgt.MOID;

public class ERP extends AxxAction {
    private final static String ERPFOLDER_BEAN = "no.dravivio.im.tech.bridge.ERPFolder";

    public ERP() {
        super("ERP", "ERP", null, "Handles ERP", "", ' ');
    }

    @Override
	public AxxResult execute(AxxParam oParams) {
        AxxResult result = null;
        // The cast sits before the try, so a parameter object of another type throws out of
        // execute instead of reaching the error dialog.
        OpenParam oOpenParam = (OpenParam) oParams;
        try {
            String strCmd = oOpenParam.command.value();

            MOID oErpmoid = MOID.createMOID(oOpenParam.moid.value());

            MOID oErpFolderMoid = new MOID(ERPFOLDER_BEAN, null, oErpmoid.getResourceId());
            MOID queryResult = IMLookup.queryOne(oErpFolderMoid);
            ERPFolderMBean lrm = (ERPFolderMBean) MgtUtil.getInstance().getMBeanProxy(queryResult);

            // With no proxy, or a command other than "create" or "delete", nothing happens and no
            // message is shown.
            if (lrm != null) {
                if (strCmd.equals("create")) {
                    lrm.createERP();
                } else if (strCmd.equals("delete")) {
                    int response = appContext.showWarningDialog("Delete ERP group?", "Warning", JOptionPane.OK_CANCEL_OPTION);
                    // Only response 0, the OK choice for OK_CANCEL_OPTION, deletes; any other
                    // answer leaves the group in place.
                    if (response == 0)
                        lrm.deleteERP(oErpmoid);
                }
            }
        } catch (final Exception oExc) {
            String strMsg = "Unable to run the ERP action";
            if (oExc instanceof AttributesOperationException) {
                final String strErrMsg = oExc.getMessage();
                // "No entries in table" anywhere in the text means the ERP table is full.
                if (strErrMsg.indexOf("No entries in table") >= 0)
                    strMsg = "Maximum number of ERPs exceeded!";
                else
                    strMsg = strMsg + "\n\n" + oExc.getMessage();
            }
            appContext.showErrorDialog("ERP error", strMsg);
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

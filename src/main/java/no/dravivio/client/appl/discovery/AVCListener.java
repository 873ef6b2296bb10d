/*
 * Applies attribute value change notifications to a table model, writing each changed attribute
 * into the row of the managed object that sent it. handleNotification ignores other notification
 * types and null attribute lists, then hands the update to the Swing event thread so the model is
 * only touched there.
 */
package no.dravivio.client.appl.discovery;

import java.util.Map;

import javax.swing.SwingUtilities;

import no.dravivio.client.gui.table.AxxMOIDTableModel;
import no.dravivio.mgt.Attribute;
import no.dravivio.mgt.AttributeList;
import no.dravivio.mgt.MOID;
import no.dravivio.mgt.notification.AVCNotification;
import no.dravivio.mgt.notification.Notification;
import no.dravivio.mgt.notification.SingleNotifListener;

public class AVCListener extends SingleNotifListener {

    private AxxMOIDTableModel model;

    public AVCListener(AxxMOIDTableModel model) {
        this.model = model;
    }


    public void handleNotification(Notification event, Object handback) {
        if (event instanceof AVCNotification) {
            AVCNotification e = (AVCNotification) event;

            final MOID moid = (MOID) e.getSource();
            final AttributeList list = e.getAttributeList();
            if (list != null) {

                SwingUtilities.invokeLater(new Runnable() {
                    public void run() {
                        int num = list.size();

                        if (model != null) {
                            for (int i = 0; i < num; i++) {
                                Attribute att = list.getAttribute(i);
                                final Object value = att.getValue();

                                // The row is looked up again for every attribute; an update is
                                // dropped when the object has no row or its index falls outside
                                // the current row count.
                                Map row = model.getRow(moid);
                                int pos = model.indexOf(row);

                                if (row != null && pos > -1 && pos < model.getRowCount()) {
                                    // Add monitoring is switched off only for the duration of the
                                    // write and switched back on right after it.
                                    model.setMonitorAdd(false);
                                    model.setValueAt(value, att.getName(), pos);
                                    model.setMonitorAdd(true);
                                }
                            }
                        }
                    }
                });


            }
        }
    }
}

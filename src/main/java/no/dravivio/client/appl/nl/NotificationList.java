package no.dravivio.client.appl.nl;

import java.text.SimpleDateFormat;
import java.util.Date;

import javax.swing.table.DefaultTableCellRenderer;

import no.dravivio.client.gui.table.AxxTable;
import no.dravivio.client.gui.table.GUIMOIDRenderer;

/**
 * The shared parts of the notification lists.
 */
public class NotificationList {

    /**
     * Only static helpers; no instances.
     */
    private NotificationList() {
    }

    /** Gives a notification table its renderers: the time as date and time, the source by name. */
    public static void initRenderers(AxxTable table) {
        table.addRenderer("Time", new DefaultTableCellRenderer() {
            // Each renderer has its own format, because SimpleDateFormat keeps state between
            // calls.
            private final SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

            protected void setValue(Object value) {
                // Values that are not dates show their toString; null shows as empty.
                setText(value instanceof Date ? format.format((Date) value) : value == null ? "" : value.toString());
            }
        });
        table.addRenderer("Source", new GUIMOIDRenderer());
    }
}

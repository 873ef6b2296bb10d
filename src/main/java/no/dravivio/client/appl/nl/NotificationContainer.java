package no.dravivio.client.appl.nl;

import javax.swing.SwingUtilities;

import no.dravivio.client.gui.table.AxxTableModel;
import no.dravivio.mgt.notification.Notification;
import no.dravivio.mgt.notification.NotificationListener;

/**
 * Holds the notifications of one type as the rows of a table model; each notification is a row,
 * its fields the columns. The model is changed on the Swing event thread.
 */
public class NotificationContainer implements NotificationListener {

    private static final String[] AUDIT_COLUMNS = {"Time", "User", "Source", "Action", "Name", "Operation", "Attributes"};
    private static final String[] COLUMNS = {"Time", "Source"};

    private final AxxTableModel model = new AxxTableModel();
    private final int type;

    /**
     * @param type the notification type, which gives the columns
     */
    public NotificationContainer(int type) {
        this.type = type;
        addColumns();
    }

    /** Gives the model the columns of the type when it has none. */
    void addColumns() {
        // TableTab.set calls this each time a page is shown, so columns are added only once.
        if (model.getColumnCount() == 0) {
            // Audit records get seven columns; every other type gets Time and Source.
            String[] c = type == Notification.AUDIT_RECORD ? AUDIT_COLUMNS : COLUMNS;
            for (int i = 0; i < c.length; i++) {
                model.addColumn(c[i]);
            }
        }
    }

    public AxxTableModel getModel() {
        return model;
    }

    /** Adds the notification as a row. */
    public void handleNotification(final Notification n, Object handback) {
        onEventThread(new Runnable() {
            public void run() {
                model.add(n);
            }
        });
    }

    /** Removes all rows. */
    public void removeAllAlarms() {
        onEventThread(new Runnable() {
            public void run() {
                model.removeAll();
            }
        });
    }

    /** Runs r on the Swing event thread and waits for it, so the caller sees the rows. */
    private static void onEventThread(Runnable r) {
        // invokeAndWait may not be called on the event thread itself, so r runs directly there.
        if (SwingUtilities.isEventDispatchThread()) {
            r.run();
            return;
        }
        try {
            SwingUtilities.invokeAndWait(r);
        } catch (Exception e) {
            // Interruption, or an exception thrown by r, comes back as an unchecked exception.
            throw new IllegalStateException("Unable to change the notification list", e);
        }
    }
}

package no.dravivio.mgt.notification;

import java.util.ArrayList;

import no.dravivio.common.OpThread;
import no.dravivio.common.Operation;

import org.apache.log4j.Category;

/**
 * The client's end of the notifications: it receives every notification the management server
 * sends and hands each, on its own thread and in the order sent, to the listeners whose filter
 * takes it.
 */
public class NotificationHandler implements NotificationListener {

    private static Category log = Category.getInstance(NotificationHandler.class.getName());

    /** Entries {listener, filter, handback}. */
    private final ArrayList listeners = new ArrayList();

    /**
     * A single dispatcher thread makes every listener see the notifications in the order they
     * arrived.
     */
    private final OpThread dispatcher = new OpThread("NotificationHandler", Integer.MAX_VALUE);

    public NotificationHandler() {
        // Started at construction, so every handler owns a running thread.
        dispatcher.start();
    }

    /**
     * @param filter null for all notifications
     * @param handback given back to the listener with each notification
     */
    public synchronized void addNotificationListener(NotificationListener l, NotificationFilter filter, Object handback) {
        listeners.add(new Object[] {l, filter, handback});
    }

    /** Removes every registration of the listener; null is ignored. */
    public synchronized void removeNotificationListener(NotificationListener l) {
        for (int i = listeners.size() - 1; i >= 0; i--) {
            // Matches by identity and walks backwards, so removing an entry does not skip the next
            // one.
            if (((Object[]) listeners.get(i))[0] == l) {
                listeners.remove(i);
            }
        }
    }

    /** Takes a notification from the server and queues it for the listeners. */
    public void handleNotification(final Notification n, Object handback) {
        // Returns at once, so slow listeners do not hold up the caller.
        dispatcher.addOp(new Operation() {
            public Object execute() {
                Object[] regs;
                synchronized (NotificationHandler.this) {
                    // Snapshots under the lock, so listeners can add or remove registrations while
                    // being called without a ConcurrentModificationException.
                    regs = listeners.toArray();
                }
                for (int i = 0; i < regs.length; i++) {
                    Object[] r = (Object[]) regs[i];
                    NotificationFilter f = (NotificationFilter) r[1];
                    try {
                        // Each listener gets the handback stored at its registration, not the one
                        // passed in.
                        if (f == null || f.isNotificationEnabled(n)) {
                            ((NotificationListener) r[0]).handleNotification(n, r[2]);
                        }
                    } catch (RuntimeException e) {
                        // Logged and skipped so that one failing listener does not stop the
                        // others; Errors are not caught.
                        log.error("A notification listener failed", e);
                    }
                }
                return SUCCESS;
            }
        });
    }
}

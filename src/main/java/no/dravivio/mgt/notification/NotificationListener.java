package no.dravivio.mgt.notification;

import java.util.EventListener;

/**
 * Receives the notifications that the management server sends.
 */
public interface NotificationListener extends EventListener {

    /**
     * @param handback the object given when the listener was added, or null
     */
    void handleNotification(Notification notification, Object handback);
}

package no.dravivio.mgt.notification;

/**
 * A listener that is handed the notifications one at a time.
 */
public abstract class SingleNotifListener implements NotificationListener {

    public abstract void handleNotification(Notification notification, Object handback);
}

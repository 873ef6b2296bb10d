package no.dravivio.mgt.notification;

import java.io.Serializable;

/**
 * Chooses the notifications that a listener or a query gets.
 */
public interface NotificationFilter extends Serializable {

    /**
     * Runs on NotificationHandler's dispatcher thread. A RuntimeException thrown here skips only
     * this listener.
     */
    boolean isNotificationEnabled(Notification notification);
}

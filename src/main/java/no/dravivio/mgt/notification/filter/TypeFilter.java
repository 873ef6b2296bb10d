package no.dravivio.mgt.notification.filter;

import no.dravivio.mgt.notification.Notification;
import no.dravivio.mgt.notification.NotificationFilter;

/**
 * Takes the notifications of one type (see the type constants of Notification).
 */
public class TypeFilter implements NotificationFilter {

    /**
     * Exact match only: a notification of any other type is left out.
     */
    private static final long serialVersionUID = 1L;

    private final int type;

    public TypeFilter(int type) {
        this.type = type;
    }

    public boolean isNotificationEnabled(Notification n) {
        return n.getType() == type;
    }
}

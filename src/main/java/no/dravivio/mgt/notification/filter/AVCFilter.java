/*
 * Accepts only attribute value change notifications whose source is a MOID with exactly the given
 * class name.
 */
package no.dravivio.mgt.notification.filter;

import no.dravivio.mgt.MOID;
import no.dravivio.mgt.notification.Notification;
import no.dravivio.mgt.notification.NotificationFilter;

/**
 * Takes the attribute value changes of the objects of one class.
 */
public class AVCFilter implements NotificationFilter {

    private static final long serialVersionUID = 1L;

    private final String className;

    public AVCFilter(String className) {
        this.className = className;
    }

    public boolean isNotificationEnabled(Notification n) {
        // The type test comes first, so other notifications are rejected before the source is
        // cast.
        return n.getType() == Notification.ATTRIBUTE_VALUE_CHANGE && n.getSource() instanceof MOID
                && className.equals(((MOID) n.getSource()).getClassname());
    }
}

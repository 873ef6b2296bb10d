package no.dravivio.mgt.notification;

import no.dravivio.common.val.AxxEnum;
import no.dravivio.mgt.MOID;

/**
 * An entry of an audit log: who did what to which object, and how it went. Its fields are
 * "User", "Action" and "Operation" (enums with the constraints "Notification.Action" and
 * "Notification.Operation"), "Name" (the attribute or operation) and "Attributes" (the values
 * given, as text).
 */
public class AuditRecordNotification extends Notification {

    private static final long serialVersionUID = 1L;

    private final String attributes;

    public AuditRecordNotification(MOID source, String user, AxxEnum action, AxxEnum operation, String name,
            String attributes) {
        super(AUDIT_RECORD, source);
        // Kept both in a field and in the map, so getAttributes and a filter on "Attributes" see
        // the same value.
        this.attributes = attributes;
        // These map keys are the field names NotExprFilter conditions use, such as "User=admin".
        put("User", user);
        put("Action", action);
        put("Operation", operation);
        put("Name", name);
        put("Attributes", attributes);
    }

    /** The values given, as text, or null. */
    public String getAttributes() {
        return attributes;
    }
}

package no.dravivio.mgt.notification;

import no.dravivio.mgt.AttributeList;
import no.dravivio.mgt.MOID;

/**
 * Tells that attributes of an object changed, with their new values.
 */
public class AVCNotification extends Notification {

    private static final long serialVersionUID = 1L;

    private final AttributeList attributes;

    public AVCNotification(MOID source, AttributeList attributes) {
        // The source is the changed object's MOID, which AVCFilter tests by class name.
        super(ATTRIBUTE_VALUE_CHANGE, source);
        this.attributes = attributes;
    }

    /** The changed attributes with their new values. */
    public AttributeList getAttributeList() {
        // Returned as held, not copied.
        return attributes;
    }
}

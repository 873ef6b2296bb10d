package no.dravivio.mgt.notification;

import java.util.Date;
import java.util.HashMap;

/**
 * A notification from the management server: its type, its source object and the time it was
 * sent, and its fields by name (a row of a notification list; "Time" and "Source" are set here).
 * Two notifications are equal only when they are the same object, so they serve as table rows.
 */
public class Notification extends HashMap {

    private static final long serialVersionUID = 1L;

    /** Type of an audit record. */
    public static final int AUDIT_RECORD = 25;

    /** Type of an attribute value change. */
    public static final int ATTRIBUTE_VALUE_CHANGE = 26;

    /** Type of a change of the rows of a table. */
    public static final int TABLE_ALTERED = 29;

    private final int type;

    private final Object source;

    public Notification(int type, Object source) {
        this.type = type;
        this.source = source;
        // Stamped when this object is constructed.
        put("Time", new Date());
        put("Source", source);
    }

    public int getType() {
        return type;
    }

    /** The object the notification is about (a MOID). */
    public Object getSource() {
        return source;
    }

    public boolean equals(Object o) {
        // Identity replaces HashMap's content equality, so notifications with equal fields stay
        // distinct rows in lists and sets.
        return o == this;
    }

    public int hashCode() {
        // Must agree with the identity equals. HashMap's content hash would also change as fields
        // are put.
        return System.identityHashCode(this);
    }
}

package no.dravivio.mgt;

import java.io.Serializable;

/**
 * Reference to a single managed object, the value of a reference attribute.
 */
public class AttRef implements Serializable {

    private static final long serialVersionUID = 1L;

    private final MOID moid;

    public AttRef(MOID moid) {
        this.moid = moid;
    }

    /** The object referred to. */
    public MOID getMoid() {
        return moid;
    }

    /** The text form of the MOID referred to. */
    public String toString() {
        // A null MOID prints as "null" rather than throwing.
        return String.valueOf(moid);
    }
}

package no.dravivio.mgt;

import java.io.Serializable;

/**
 * Reference to a table object (its rows are its children), the value of a table attribute.
 */
public class TableRef implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * The table's rows are the children of this MOID.
     */
    private final MOID moid;

    public TableRef(MOID moid) {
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

package no.dravivio.mgt;

import java.io.Serializable;

/**
 * Resource id: names the resource (a network element, or the server's own database) that a
 * managed object belongs to.
 */
public class RID implements Serializable {

    private static final long serialVersionUID = 1L;

    private final String id;

    public RID(String id) {
        this.id = id;
    }

    public String getId() {
        return id;
    }

    public String toString() {
        // Gives null for a null id, which MOID's text form shows as "null".
        return id;
    }

    public boolean equals(Object o) {
        // Compares the text forms, so two RIDs with null ids are equal.
        return o instanceof RID && String.valueOf(id).equals(String.valueOf(((RID) o).id));
    }

    public int hashCode() {
        return id == null ? 0 : id.hashCode();
    }
}

package no.dravivio.mgt;

import java.io.Serializable;

/**
 * Object id: the name part of a {@link MOID}, which tells an object from the others of its class
 * on the same resource.
 */
public class OID implements Serializable {

    private static final long serialVersionUID = 1L;

    private final String id;

    public OID(String id) {
        this.id = id;
    }

    public String getId() {
        return id;
    }

    public String toString() {
        return id;
    }

    public boolean equals(Object o) {
        // Compares the text forms, so two OIDs with null ids are equal.
        return o instanceof OID && String.valueOf(id).equals(String.valueOf(((OID) o).id));
    }

    public int hashCode() {
        // A null id hashes to 0, so equal null ids hash alike.
        return id == null ? 0 : id.hashCode();
    }
}

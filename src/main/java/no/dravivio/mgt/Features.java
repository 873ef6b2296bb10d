/*
 * Keeps its own set of enabled feature names, filled once when it is made, and answers whether a
 * name is in it by exact match.
 */
package no.dravivio.mgt;

import java.io.Serializable;
import java.util.Collection;
import java.util.HashSet;
import java.util.Set;

/**
 * The features a network element has enabled, by name.
 */
public class Features implements Serializable {

    private static final long serialVersionUID = 1L;

    private final Set names = new HashSet();

    public Features(Collection names) {
        // A null collection leaves the set empty, so every feature reads as disabled.
        if (names != null) {
            this.names.addAll(names);
        }
    }

    public boolean isEnabled(String feature) {
        return names.contains(feature);
    }

    public String toString() {
        return names.toString();
    }
}

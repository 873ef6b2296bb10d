package no.dravivio.mgt;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * An ordered list of attributes (name and value), such as a row of a query result or the
 * conditions of a query.
 */
public class AttributeList implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * Only add() fills this list, and it always adds Attribute objects, so the casts below hold.
     */
    private final ArrayList list = new ArrayList();

    public int size() {
        return list.size();
    }

    /** The attribute at a position. */
    public Object get(int i) {
        return list.get(i);
    }

    public Attribute getAttribute(int i) {
        return (Attribute) list.get(i);
    }

    /** The first attribute of that name, or null. */
    public Attribute getAttribute(String name) {
        for (int i = 0; i < list.size(); i++) {
            // Every attribute needs a non-null name, or this lookup throws. Duplicates are
            // allowed, and only the first one is found.
            if (getAttribute(i).getName().equals(name)) {
                return getAttribute(i);
            }
        }
        return null;
    }

    /** The value of the attribute of that name, or null when there is none. */
    public Object getValue(String name) {
        Attribute a = getAttribute(name);
        // Also gives null when the attribute exists with a null value.
        return a == null ? null : a.getValue();
    }

    public void add(Attribute a) {
        list.add(a);
    }

    public void add(String name, Object value) {
        list.add(new Attribute(name, value));
    }

    /** Replaces the value of the attribute of that name, or adds it at the end. */
    public void set(String name, Object value) {
        Attribute a = getAttribute(name);
        if (a == null) {
            add(name, value);
        } else {
            // Attribute keeps Object's identity equals, so indexOf finds this exact entry and the
            // replacement keeps its position.
            list.set(list.indexOf(a), new Attribute(name, value));
        }
    }
}

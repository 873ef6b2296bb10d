/*
 * Holds MOIDs in the order they were added. Add takes only MOIDs; get returns the element as an
 * Object, while getMOID casts it.
 */
package no.dravivio.mgt;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Iterator;

/**
 * An ordered list of managed object ids, as a query returns them.
 */
public class MOIDList implements Serializable {

    private static final long serialVersionUID = 1L;

    private final ArrayList list;

    public MOIDList() {
        list = new ArrayList();
    }

    /**
     * The capacity only presizes the list; it still starts with no elements.
     */
    public MOIDList(int capacity) {
        list = new ArrayList(capacity);
    }

    public int size() {
        return list.size();
    }

    public Object get(int i) {
        return list.get(i);
    }

    public MOID getMOID(int i) {
        return (MOID) list.get(i);
    }

    public void add(MOID moid) {
        list.add(moid);
    }

    public Iterator iterator() {
        return list.iterator();
    }

    /**
     * Each element prints in its MOID[classname,name,rid] form.
     */
    public String toString() {
        return list.toString();
    }
}

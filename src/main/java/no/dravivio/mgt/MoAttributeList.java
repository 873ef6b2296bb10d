package no.dravivio.mgt;

import java.io.Serializable;

/**
 * Attributes of one managed object: its id and an attribute list, as batch operations take and
 * give them.
 */
public class MoAttributeList implements Serializable {

    private static final long serialVersionUID = 1L;

    private final MOID moid;
    /**
     * Made empty and owned here. getAttributeList returns this same list, so changes to it show in
     * this object.
     */
    private final AttributeList atts = new AttributeList();

    public MoAttributeList(MOID moid) {
        this.moid = moid;
    }

    public MOID getMOID() {
        return moid;
    }

    public AttributeList getAttributeList() {
        return atts;
    }

    public void add(Attribute a) {
        atts.add(a);
    }

    public void addAll(AttributeList l) {
        // Appends each attribute in order and keeps names that are already present.
        for (int i = 0; i < l.size(); i++) {
            atts.add(l.getAttribute(i));
        }
    }
}

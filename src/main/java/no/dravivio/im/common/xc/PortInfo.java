package no.dravivio.im.common.xc;

import java.util.HashMap;
import java.util.Map;

import no.dravivio.mgt.Attribute;
import no.dravivio.mgt.AttributeList;
import no.dravivio.mgt.MBeanAttributeInfo;
import no.dravivio.mgt.MOID;

/**
 * A port that cross-connects of a type can use, as the fabric lists them: its attributes "Id"
 * (what is shown), "PortId" (the port) and "Layer", its layer groups (an attribute whose value is
 * an enum of the group names), and the columns of the cross-connects in each group.
 */
public class PortInfo extends AttributeList {

    private static final long serialVersionUID = 1L;

    /**
     * Kept apart from the list, so the groups are not among "Id", "PortId" and "Layer".
     */
    private final Attribute groups;
    private final Map selectInfo;

    /**
     * @param selectInfo Integer group value to MBeanAttributeInfo[] (the columns of its
     * cross-connects)
     */
    public PortInfo(MOID id, MOID portId, Object layer, Attribute groups, Map selectInfo) {
        add("Id", id);
        add("PortId", portId);
        add("Layer", layer);
        this.groups = groups;
        // Copied, so later changes to the caller's map don't show here; a null map throws
        // NullPointerException.
        this.selectInfo = new HashMap(selectInfo);
    }

    public MOID getPortId() {
        return (MOID) getValue("PortId");
    }

    public Object getLayer() {
        return getValue("Layer");
    }

    public Attribute getGroups() {
        return groups;
    }

    /** The columns of the cross-connects of a group; none when the group is not known. */
    public MBeanAttributeInfo[] getSelectInfo(int group) {
        // Keys must be Integer; a key of another type never matches.
        MBeanAttributeInfo[] info = (MBeanAttributeInfo[]) selectInfo.get(Integer.valueOf(group));
        // Unknown groups get a new empty array, never null.
        return info == null ? new MBeanAttributeInfo[0] : info;
    }

    /** Whether this is the port (or its Id) of that object id. */
    public boolean includes(MOID moid) {
        // Matches either the port or the Id; a null MOID gives false.
        return moid != null && (moid.equals(getPortId()) || moid.equals(getValue("Id")));
    }

    /** The name of the Id, by which ports are sorted. */
    public String toString() {
        MOID id = (MOID) getValue("Id");
        // A missing Id sorts as "".
        return id == null ? "" : id.getName();
    }
}

package no.dravivio.im;

import no.dravivio.client.util.MgtUtil;
import no.dravivio.common.Logger;
import no.dravivio.mgt.MBeanProxy;
import no.dravivio.mgt.MOID;
import no.dravivio.mgt.MOIDList;
import no.dravivio.mgt.RID;

/**
 * Finds managed objects and makes proxies for them through the management server that
 * {@link MgtUtil} holds. A proxy that can't be made is
 * logged and gives null.
 */
public class IMLookup {

    /**
     * Only static lookups; never instantiated.
     */
    private IMLookup() {
    }

    /** The objects matching a pattern (null parts match anything). */
    public static MOIDList query(MOID pattern) {
        return MgtUtil.getInstance().getMgtService().queryMBeans(pattern);
    }

    /** The first object matching a pattern, or null when there is none. */
    public static MOID queryOne(MOID pattern) {
        MOIDList list = query(pattern);
        // An empty result gives null; otherwise the first entry in the order the server lists
        // them.
        return list.size() == 0 ? null : list.getMOID(0);
    }

    /** The first object of a class on a resource, or null when there is none. */
    public static MOID queryOne(String classname, RID rid) {
        // The null name makes the pattern match any object of the class on that resource.
        return queryOne(new MOID(classname, null, rid));
    }

    /** A proxy for an object, or null when the object is null or has no MBean interface. */
    public static Object createProxy(MOID moid) {
        // A null MOID gives null, so a queryOne result can be passed straight in.
        if (moid == null) {
            return null;
        }
        try {
            return MBeanProxy.createInstance(moid, MgtUtil.getInstance().getMgtService());
        } catch (ClassNotFoundException e) {
            Logger.getLogger().error("No MBean interface for " + moid, e);
            return null;
        }
    }

    /**
     * A proxy for the cross-connect fabric of the element that an object belongs to: the first
     * object on its resource whose class is named XCFabric (the package differs by element model).
     */
    public static Object getXcFabric(MOID ne) {
        // Lists every object on the element's resource, not only fabrics; a null ne gives no list.
        MOIDList list = ne == null ? null : query(new MOID(null, null, ne.getResourceId()));
        for (int i = 0; list != null && i < list.size(); i++) {
            String cls = list.getMOID(i).getClassname();
            // The leading dot matches the simple class name exactly, e.g. a.b.XCFabric but not
            // a.b.MyXCFabric.
            if (cls.endsWith(".XCFabric")) {
                return createProxy(list.getMOID(i));
            }
        }
        // No fabric on the resource, or a null ne, gives null.
        return null;
    }
}

package no.dravivio.mgt;

import java.util.Map;

/**
 * The management server as the client sees it: it holds the managed objects of the network
 * elements and answers queries, attribute reads and writes and operations on them.
 */
public interface ManagementServer {

    /** The objects matching a pattern; a null class, name or resource id matches anything. */
    MOIDList queryMBeans(MOID pattern);

    /** The children of an object, only those of the given class unless it is null. */
    MOIDList getChildren(MOID parent, String classname) throws MBeanException;

    Object getAttribute(MOID moid, String name) throws MBeanException;

    /** The named attributes of an object by name, or all of them when names is null. */
    Map getAttributes(MOID moid, String[] names) throws MBeanException;

    void setAttribute(MOID moid, String name, Object value) throws MBeanException;

    /** Invokes an operation; signature holds the class names of the parameters. */
    Object invoke(MOID moid, String operation, Object[] params, String[] signature) throws MBeanException;

    /** The equipment type of a resource (a network element), or null when not known. */
    String getEquipmentType(RID rid);

    /**
     * The features the element of an object has enabled.
     * @param refresh ask the element again rather than use what the server has read before
     */
    Features getFeatures(MOID moid, boolean refresh);
}

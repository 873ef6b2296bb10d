package no.dravivio.mgt;

import java.util.Map;

import no.dravivio.mgt.notification.NotificationListener;

/**
 * The management server as the client sees it: it holds the managed objects of the network
 * elements and answers queries, attribute reads and writes and operations on them.
 */
public interface ManagementServer {

    /** The objects matching a pattern; a null class, name or resource id matches anything. */
    MOIDList queryMBeans(MOID pattern);

    /** The children of an object, only those of the given class unless it is null. */
    MOIDList getChildren(MOID parent, String classname) throws MBeanException;

    /**
     * The name carries no get or is prefix: MBeanProxy passes "Foo" for getFoo() and isFoo().
     */
    Object getAttribute(MOID moid, String name) throws MBeanException;

    /** The named attributes of an object by name, or all of them when names is null. */
    Map getAttributes(MOID moid, String[] names) throws MBeanException;

    /**
     * The name is given as for getAttribute: MBeanProxy sends setFoo(v) here as "Foo" with v.
     */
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

    /**
     * The constraints of the attributes of the objects of a class, by attribute name (each a
     * no.dravivio.client.gui.table.PropertyConstraint). The class is that of moid, which may be
     * a pattern naming only a class and a resource; for a table object they are those of its rows.
     */
    Map getConstraints(MOID moid) throws MBeanException;

    /** A named value constraint, such as "Notification.Action", or null. */
    Object getConstraint(String name);

    /** Adds a listener that gets every notification the server sends. */
    void addNotificationListener(NotificationListener listener);
}

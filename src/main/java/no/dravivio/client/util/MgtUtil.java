package no.dravivio.client.util;

import java.util.LinkedHashMap;
import java.util.Map;

import no.dravivio.client.gui.table.PropertyConstraint;
import no.dravivio.common.Env;
import no.dravivio.common.as.ServiceLocator;
import no.dravivio.common.msg.AxxRuntimeException;
import no.dravivio.common.val.ConstraintRepository;
import no.dravivio.mgt.MBeanAttributeInfo;
import no.dravivio.mgt.MBeanException;
import no.dravivio.mgt.MBeanProxy;
import no.dravivio.mgt.MOID;
import no.dravivio.mgt.MOIDList;
import no.dravivio.mgt.ManagementServer;
import no.dravivio.mgt.RID;
import no.dravivio.mgt.notification.NotificationHandler;

/**
 * The client's access to the management server: holds the server found through the service
 * locator, the current network element (Env "EQUIPMENT.MOID"), and helpers for attributes,
 * queries, proxies and features.
 */
public class MgtUtil {

    /**
     * Set only by create; getInstance returns null before that.
     */
    private static MgtUtil instance;

    private final ManagementServer ms;

    private NotificationHandler notificationHandler;

    private MgtUtil(ManagementServer ms) {
        this.ms = ms;
    }

    /** Looks up the service "ManagementServer" and keeps it for {@link #getInstance()}. */
    public static void create() {
        Object o = ServiceLocator.getInstance().lookup("ManagementServer", false);
        // Anything but a ManagementServer, null included, stops the start with an
        // AxxRuntimeException.
        if (!(o instanceof ManagementServer)) {
            throw new AxxRuntimeException("No management server found");
        }
        // A second call replaces the instance; holders of the old one keep using its server.
        instance = new MgtUtil((ManagementServer) o);
    }

    public static MgtUtil getInstance() {
        return instance;
    }

    /** True in the single-equipment craft client (Env SYSTEM.NAME "AXXCraft"). */
    public static boolean isCraft() {
        // The constant comes first, so a missing SYSTEM.NAME gives false.
        return "AXXCraft".equals(getSystemId());
    }

    /** The system name of this client (Env SYSTEM.NAME), such as "AXXCraft" or "AXXTMN". */
    public static String getSystemId() {
        Object o = Env.getInstance().getObject("SYSTEM.NAME");
        return o == null ? null : o.toString();
    }

    public ManagementServer getMgtService() {
        return ms;
    }

    /** Makes ne the current network element, kept in Env "EQUIPMENT.MOID" (its resource in "EQUIPMENT.RID"). */
    public void setCurrentNe(MOID ne) {
        Env.getInstance().set("EQUIPMENT.MOID", ne);
        // Both keys change together; a null ne removes both, since Env.set removes a key on null.
        Env.getInstance().set("EQUIPMENT.RID", ne == null ? null : ne.getResourceId());
    }

    public Object getAttribute(MOID moid, String name) throws MBeanException {
        return ms.getAttribute(moid, name);
    }

    /** All attributes of an object by name. */
    public Map getAttributes(MOID moid) throws MBeanException {
        // Passes null as the name list, as getAttributes(moid, Filter) does for a null filter.
        return ms.getAttributes(moid, null);
    }

    public void setAttribute(MOID moid, String name, Object value) throws MBeanException {
        ms.setAttribute(moid, name, value);
    }

    /** All objects of a class. */
    public MOIDList getAllMOIDsOfType(String classname) {
        // The pattern names only the class; name and resource are left null.
        return ms.queryMBeans(new MOID(classname, null, null));
    }

    /**
     * The first object of a class.
     * @throws ClassNotFoundException when the server holds no object of that class
     */
    public MOID getMOID(String classname) throws ClassNotFoundException {
        MOIDList list = getAllMOIDsOfType(classname);
        if (list.size() == 0) {
            // Here the exception means no object of the class, not a missing Java class;
            // getMBeanProxy(String) passes it on.
            throw new ClassNotFoundException("No object of class " + classname);
        }
        return list.getMOID(0);
    }

    /** The network element whose IpAddress attribute is ip, or null. */
    public MOID getMOIDWithIP(String ip) {
        // The all-null pattern lists every object, and each one costs a further server call for
        // its address.
        MOIDList list = ms.queryMBeans(new MOID(null, null, null));
        for (int i = 0; i < list.size(); i++) {
            try {
                // String.valueOf turns a missing address into "null", so only a text match counts;
                // a null ip throws NullPointerException once the list is not empty.
                if (ip.equals(String.valueOf(ms.getAttribute(list.getMOID(i), "IpAddress")))) {
                    return list.getMOID(i);
                }
            } catch (MBeanException e) {
                // an object without an address
            }
        }
        return null;
    }

    public MOID[] getChildren(MOID parent) throws MBeanException {
        return getChildren(parent, null);
    }

    /** The children of an object of the given class (any class when null). */
    public MOID[] getChildren(MOID parent, String classname) throws MBeanException {
        // A null classname asks for children of any class.
        MOIDList list = ms.getChildren(parent, classname);
        MOID[] a = new MOID[list.size()];
        for (int i = 0; i < a.length; i++) {
            a[i] = list.getMOID(i);
        }
        return a;
    }

    /**
     * A proxy implementing the object's MBean interface, or null when moid is null.
     * @throws ClassNotFoundException when there is no such interface
     */
    public Object getMBeanProxy(MOID moid) throws ClassNotFoundException {
        return moid == null ? null : MBeanProxy.createInstance(moid, ms);
    }

    /** A proxy for the first object of a class, see {@link #getMOID(String)}. */
    public Object getMBeanProxy(String classname) throws ClassNotFoundException {
        return getMBeanProxy(getMOID(classname));
    }

    /** The equipment type of the element that an object belongs to. */
    public String getNeType(MOID ne) {
        // ne must not be null.
        return ms.getEquipmentType(ne.getResourceId());
    }

    public boolean isFeatureEnabled(MOID ne, String feature) {
        // No element means no feature, without a server call.
        return ne != null && ms.getFeatures(ne, false).isEnabled(feature);
    }

    /** True when the element has every one of the features. */
    public boolean isFeatureEnabled(MOID ne, String[] features) {
        // Stops at the first missing feature; an empty array gives true.
        for (int i = 0; i < features.length; i++) {
            if (!isFeatureEnabled(ne, features[i])) {
                return false;
            }
        }
        return true;
    }

    /** The attributes of the filter (all when null) of an object by name. */
    public Map getAttributes(MOID moid, Filter filter) throws MBeanException {
        // Only the filter's names are sent, in its order; the constraints held as its values are
        // not.
        return ms.getAttributes(moid, filter == null ? null : (String[]) filter.keySet().toArray(new String[filter.size()]));
    }

    /**
     * The attribute constraints (name to PropertyConstraint) of the objects of a class: that of
     * moid, a pattern naming a class and a resource, or a table object (those of its rows).
     */
    public Map getConstraints(MOID moid) {
        try {
            return ms.getConstraints(moid);
        } catch (MBeanException e) {
            // The checked MBeanException is turned unchecked, keeping only its message.
            throw new AxxRuntimeException("No constraints for " + moid + ": " + e.getMessage());
        }
    }

    /** The attribute constraints of a class on the element that moid belongs to. */
    public Map getConstraints(String classname, MOID moid) {
        // A null moid leaves the resource open in the pattern.
        return getConstraints(new MOID(classname, null, moid == null ? null : moid.getResourceId()));
    }

    /**
     * The constraints of the attributes an element's select info names, in its order: the type
     * (a value constraint of that name, else the class name) and access the info gives; read-only
     * columns whose type is left to their values when the info carries names only.
     */
    public Map getConstraints(RID rid, MBeanAttributeInfo[] info) {
        Map m = new LinkedHashMap();
        // A null info gives an empty map.
        for (int i = 0; info != null && i < info.length; i++) {
            String type = info[i].getType();
            // The type name is first looked up as a named value constraint.
            Object c = type == null ? null : ms.getConstraint(type);
            // Exactly one of constraint and type name is passed on: the constraint when found,
            // else the type; the last two flags are always false.
            m.put(info[i].getName(), new PropertyConstraint(c, c == null ? type : null, info[i].isWritable(),
                    info[i].isCreatable(), false, false));
        }
        return m;
    }

    /** The named value constraints, such as "Notification.Action". */
    public ConstraintRepository getConstraintsService() {
        // A new repository on each call that reads through to the server on every lookup.
        return new ConstraintRepository() {
            public Object getConstraint(String name) {
                return ms.getConstraint(name);
            }
        };
    }

    /** The handler of the notifications from the server, made and registered on first use. */
    public synchronized NotificationHandler getNotificationHandler() {
        // synchronized, so first calls from two threads make one handler and register it once.
        if (notificationHandler == null) {
            notificationHandler = new NotificationHandler();
            ms.addNotificationListener(notificationHandler);
        }
        return notificationHandler;
    }

    /** Whether the current network element (Env "EQUIPMENT.MOID") has the feature. */
    public boolean isFeatureEnabled(String feature) {
        // A value under EQUIPMENT.MOID that is not a MOID throws ClassCastException.
        return isFeatureEnabled((MOID) Env.getInstance().getObject("EQUIPMENT.MOID"), feature);
    }

    /** The label of an object as the client shows it, or null for null. */
    public String getLabel(MOID moid) {
        return moid == null ? null : GUIMOID.getInstance(moid).getLabel();
    }

    /**
     * A branding property of the product (such as "EQ_LICENSE", a Boolean): the attribute of
     * that name of the system root (Env "TREE.ROOT"), or null when it has none.
     */
    public Object getBrandingProperty(String name) {
        Object root = Env.getInstance().getObject("TREE.ROOT");
        try {
            // A root that is missing or not a MOID gives null, as does any MBeanException.
            return root instanceof MOID ? ms.getAttribute((MOID) root, name) : null;
        } catch (MBeanException e) {
            return null;
        }
    }
}

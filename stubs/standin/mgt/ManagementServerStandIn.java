package standin.mgt;

import java.io.InputStream;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.xml.parsers.DocumentBuilderFactory;

import no.dravivio.client.gui.table.PropertyConstraint;
import no.dravivio.common.as.DefaultBaseService;
import no.dravivio.common.AxxIterator;
import no.dravivio.common.IStatusFeedback;
import no.dravivio.common.msg.AxxRuntimeException;
import no.dravivio.common.val.AxxEnum;
import no.dravivio.common.val.AxxEnumConstraint;
import no.dravivio.common.val.AxxInteger;
import no.dravivio.common.val.AxxString;
import no.dravivio.common.val.AxxStringEnum;
import no.dravivio.common.val.Status;
import no.dravivio.im.common.XcInfo;
import no.dravivio.im.common.struct.AUG16Point;
import no.dravivio.im.common.struct.AUG1Point;
import no.dravivio.im.common.struct.AUG4Point;
import no.dravivio.im.common.struct.CommonAbstractStructurePoint;
import no.dravivio.im.common.struct.PortPoint;
import no.dravivio.im.common.struct.Structure;
import no.dravivio.im.common.struct.TUG3Point;
import no.dravivio.im.common.wfm.Activity;
import no.dravivio.mgt.AttRef;
import no.dravivio.mgt.AttributeList;
import no.dravivio.mgt.AttributesOperationException;
import no.dravivio.mgt.Features;
import no.dravivio.mgt.MBeanAttributeInfo;
import no.dravivio.mgt.MBeanException;
import no.dravivio.mgt.MOID;
import no.dravivio.mgt.MOIDList;
import no.dravivio.mgt.MoAttributeList;
import no.dravivio.mgt.ManagementServer;
import no.dravivio.mgt.RID;
import no.dravivio.mgt.TableRef;
import no.dravivio.mgt.notification.AVCNotification;
import no.dravivio.mgt.notification.AuditRecordNotification;
import no.dravivio.mgt.notification.Notification;
import no.dravivio.mgt.notification.NotificationFilter;
import no.dravivio.mgt.notification.NotificationListener;
import no.dravivio.mgt.notification.TableAlteredNotification;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * A plain stand-in for the management server, which commands the network elements and can't be
 * had here. It keeps the managed objects (class, name, resource id, attributes, children) and the
 * network elements (address, community, equipment type, features) in memory, loaded from the data
 * file /standin-mgt.xml on the classpath (stubs/standin-mgt.xml). Queries and attribute reads and
 * writes are answered from that store; an operation is the method of the same name in this class,
 * taking the target object and the arguments, and does its plain effect on the store.
 */
public class ManagementServerStandIn extends DefaultBaseService implements ManagementServer {

    /** A managed object in the store. */
    private static class Obj {
        MOID moid;
        Map atts = new LinkedHashMap();
        List children = new ArrayList();
    }

    /** A network element: the resource its objects belong to. */
    private static class Ne {
        MOID moid;
        String ip;
        String community;
        String type;
        List features = new ArrayList();
    }

    private Map objects;
    private final Map nes = new LinkedHashMap();

    /** Notifications, constraints and audit log: listeners; class -> constraints element; named value constraints; audit records; the logged-on user. */
    private final List listeners = new ArrayList();
    private final Map constraints = new LinkedHashMap();
    private final Map valueConstraints = new LinkedHashMap();
    private final List audit = new ArrayList();
    private String user = "admin";

    public void startup() {
        store();
    }

    /** The store, loaded from the data file the first time it is needed. */
    private synchronized Map store() {
        if (objects == null) {
            objects = new LinkedHashMap();
            try {
                InputStream in = getClass().getResourceAsStream("/standin-mgt.xml");
                try {
                    Element root = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(in).getDocumentElement();
                    load(root, null, null);
                } finally {
                    in.close();
                }
            } catch (Exception e) {
                throw new IllegalStateException("Unable to read /standin-mgt.xml", e);
            }
        }
        return objects;
    }

    /** Loads the mo and ne elements under e; parent is the enclosing object, rid the resource. */
    private void load(Element e, Obj parent, String rid) {
        for (Node n = e.getFirstChild(); n != null; n = n.getNextSibling()) {
            if (!(n instanceof Element)) {
                continue;
            }
            Element c = (Element) n;
            if (c.getTagName().equals("ne")) {
                Ne ne = new Ne();
                ne.ip = c.getAttribute("ip");
                ne.community = c.getAttribute("community");
                ne.type = c.getAttribute("type");
                String r = c.getAttribute("rid");
                nes.put(new RID(r), ne);
                load(c, null, r);
                for (Node f = c.getFirstChild(); f != null; f = f.getNextSibling()) {
                    if (f instanceof Element && ((Element) f).getTagName().equals("feature")) {
                        ne.features.add(f.getTextContent().trim());
                    } else if (ne.moid == null && f instanceof Element && ((Element) f).getTagName().equals("mo")) {
                        ne.moid = moid((Element) f, r);
                    }
                }
            } else if (c.getTagName().equals("mo")) {
                String r = c.hasAttribute("rid") ? c.getAttribute("rid") : rid;
                Obj o = new Obj();
                o.moid = moid(c, r);
                objects.put(o.moid, o);
                if (parent != null) {
                    parent.children.add(o.moid);
                }
                load(c, o, r);
            } else if (c.getTagName().equals("att")) {
                parent.atts.put(c.getAttribute("name"), value(c));
            } else if (c.getTagName().equals("constraint")) {
                valueConstraints.put(c.getAttribute("name"), AxxEnumConstraint.create(c.getAttribute("enum"), c.getAttribute("name")));
            } else if (c.getTagName().equals("constraints")) {
                String[] cls = (c.getAttribute("class") + "," + c.getAttribute("table")).split(",");
                for (int i = 0; i < cls.length; i++) {
                    constraints.put(cls[i].trim(), c);
                }
            }
        }
    }

    private static MOID moid(Element c, String rid) {
        return new MOID(c.getAttribute("class"), c.getAttribute("name"), rid == null ? null : new RID(rid));
    }

    /** An attribute value of a type: string (default), int, long, boolean, moid, rid, or list (comma separated). */
    private static Object value(String type, String s) {
        if (type.equals("int")) return Integer.valueOf(s);
        if (type.equals("long")) return Long.valueOf(s);
        if (type.equals("boolean")) return Boolean.valueOf(s);
        if (type.equals("moid")) return MOID.createMOID(s);
        if (type.equals("rid")) return new RID(s);
        if (type.equals("list")) return new ArrayList(Arrays.asList(s.length() == 0 ? new String[0] : s.split("\\s*,\\s*")));
        return s;
    }

    private Obj get(MOID moid) throws MBeanException {
        Obj o = (Obj) store().get(moid);
        if (o == null) {
            throw new MBeanException("No managed object " + moid);
        }
        return o;
    }

    private static boolean matches(Object pattern, Object value) {
        return pattern == null || pattern.equals(value);
    }

    public synchronized MOIDList queryMBeans(MOID p) {
        MOIDList list = new MOIDList();
        for (Iterator i = store().keySet().iterator(); i.hasNext();) {
            MOID m = (MOID) i.next();
            if (p == null || matches(p.getClassname(), m.getClassname()) && matches(p.getName(), m.getName())
                    && matches(p.getResourceId(), m.getResourceId())) {
                list.add(m);
            }
        }
        return list;
    }

    public synchronized MOIDList getChildren(MOID parent, String classname) throws MBeanException {
        MOIDList list = new MOIDList();
        for (Iterator i = get(parent).children.iterator(); i.hasNext();) {
            MOID m = (MOID) i.next();
            if (matches(classname, m.getClassname())) {
                list.add(m);
            }
        }
        return list;
    }

    public synchronized Object getAttribute(MOID moid, String name) throws MBeanException {
        Obj o = get(moid);
        try {
            // a computed attribute is the method "att" + name of this class
            return getClass().getDeclaredMethod("att" + name, new Class[] {Obj.class}).invoke(this, new Object[] {o});
        } catch (NoSuchMethodException e) {
            // a stored attribute
        } catch (Exception e) {
            throw new MBeanException("Unable to read " + name + " of " + moid + ": " + e);
        }
        if (!o.atts.containsKey(name)) {
            throw new MBeanException("No attribute " + name + " in " + moid);
        }
        return o.atts.get(name);
    }

    public synchronized Map getAttributes(MOID moid, String[] names) throws MBeanException {
        Map atts = get(moid).atts;
        if (names == null) {
            return new LinkedHashMap(atts);
        }
        Map m = new LinkedHashMap();
        for (int i = 0; i < names.length; i++) {
            if (atts.containsKey(names[i])) {
                m.put(names[i], atts.get(names[i]));
            }
        }
        return m;
    }

    public synchronized void setAttribute(MOID moid, String name, Object value) throws MBeanException {
        Object old = get(moid).atts.get(name);
        value = typed(old, value);
        get(moid).atts.put(name, value);
        if (old == null ? value != null : !old.equals(value)) {
            // the log records changes: setting the value held changes nothing
            audit(moid, 2, name, name + "=" + value, true);
        }
        changed(moid, name, value);
    }

    /** Runs the method of this class named operation, with the target object and the arguments. */
    public synchronized Object invoke(MOID moid, String operation, Object[] params, String[] signature) throws MBeanException {
        Obj o = get(moid);
        Method m;
        try {
            m = getClass().getDeclaredMethod(operation, new Class[] {Obj.class, Object[].class});
        } catch (NoSuchMethodException e) {
            throw new MBeanException("No operation " + operation + " on " + moid);
        }
        boolean ok = false;
        try {
            Object r = m.invoke(this, new Object[] {o, params == null ? new Object[0] : params});
            ok = true;
            return r;
        } catch (InvocationTargetException e) {
            Throwable t = e.getCause();
            if (t instanceof RuntimeException) throw (RuntimeException) t;
            if (t instanceof MBeanException) throw (MBeanException) t;
            throw new MBeanException(operation + " failed: " + t);
        } catch (IllegalAccessException e) {
            throw new MBeanException(operation + " failed: " + e);
        } finally {
            if (!operation.matches("connect|get.*|fetch.*|has.*|can.*|is.*|.*Status")) {
                audit(moid, operation.startsWith("create") ? 0 : operation.startsWith("delete") ? 1 : 3, operation,
                        params == null ? "" : Arrays.asList(params).toString(), ok);
            }
        }
    }

    public synchronized String getEquipmentType(RID rid) {
        store();
        Ne ne = (Ne) nes.get(rid);
        return ne == null ? null : ne.type;
    }

    /** The features of the element that the object belongs to; refresh changes nothing here. */
    public synchronized Features getFeatures(MOID moid, boolean refresh) {
        store();
        Ne ne = moid == null ? null : (Ne) nes.get(moid.getResourceId());
        return new Features(ne == null ? null : ne.features);
    }

    //
    // Operations: name as invoked, (target object, arguments)
    //

    /** AXXCraft: connect(user, community, ip) gives the element at ip when the community matches. */
    private Object connect(Obj target, Object[] args) {
        String community = (String) args[1];
        String ip = (String) args[2];
        user = args[0] == null ? user : args[0].toString();
        for (Iterator i = nes.values().iterator(); i.hasNext();) {
            Ne ne = (Ne) i.next();
            if (ne.ip.equals(ip)) {
                if (!ne.community.equals(community)) {
                    throw new AxxRuntimeException("Wrong community for " + ip);
                }
                return ne.moid;
            }
        }
        throw new AxxRuntimeException("No network element answers at " + ip);
    }

    /** The first child of a class, or null. */
    private MOID child(Obj target, String cls) {
        for (Iterator i = target.children.iterator(); i.hasNext();) {
            MOID m = (MOID) i.next();
            if (m.getClassname().equals(cls)) {
                return m;
            }
        }
        return null;
    }

    /** Adds a child of a class named prefix-n (first free n); a full table (attribute MaxEntries) refuses. */
    private MOID addChild(Obj target, String cls, String prefix) throws AttributesOperationException {
        int count = 0;
        for (Iterator i = target.children.iterator(); i.hasNext();) {
            count += ((MOID) i.next()).getClassname().equals(cls) ? 1 : 0;
        }
        Object max = target.atts.get("MaxEntries");
        if (max != null && count >= ((Integer) max).intValue()) {
            throw new AttributesOperationException("No entries in table " + prefix);
        }
        Obj o = new Obj();
        for (int n = 1; o.moid == null || objects.containsKey(o.moid); n++) {
            o.moid = new MOID(cls, prefix + "-" + n, target.moid.getResourceId());
        }
        objects.put(o.moid, o);
        target.children.add(o.moid);
        return o.moid;
    }

    /** Removes an object and its children from the store and from its parent. */
    private void remove(MOID moid) throws MBeanException {
        Obj o = get(moid);
        for (Iterator i = new ArrayList(o.children).iterator(); i.hasNext();) {
            remove((MOID) i.next());
        }
        objects.remove(moid);
        for (Iterator i = objects.values().iterator(); i.hasNext();) {
            ((Obj) i.next()).children.remove(moid);
        }
    }

    private static final String MSP = "no.dravivio.im.common.sdh.MSP";
    private static final String NIM = "no.dravivio.im.tech.sdh.NIM";

    /** MSP holder (SDH port): the MSP object, or null. */
    private Object fetchMsp(Obj target, Object[] args) {
        return child(target, MSP);
    }

    private Object createMsp(Obj target, Object[] args) throws MBeanException {
        return addChild(target, MSP, "MSP");
    }

    private Object deleteMsp(Obj target, Object[] args) throws MBeanException {
        remove(child(target, MSP));
        return null;
    }

    /** MSP: deletes itself. */
    private Object deleteMSP(Obj target, Object[] args) throws MBeanException {
        remove(target.moid);
        return null;
    }

    /** NIM container: whether it holds a NIM; whether its structure allows one (CanHaveNIM). */
    private Object hasNIM(Obj target, Object[] args) {
        return Boolean.valueOf(child(target, NIM) != null);
    }

    private Object canHaveNIM(Obj target, Object[] args) {
        return Boolean.valueOf(Boolean.TRUE.equals(target.atts.get("CanHaveNIM")));
    }

    private Object createNim(Obj target, Object[] args) throws MBeanException {
        return addChild(target, NIM, "NIM");
    }

    private Object deleteNim(Obj target, Object[] args) throws MBeanException {
        remove(child(target, NIM));
        return null;
    }

    /** Slot: the protection status maps {"Status": n} from SetUpStatus and TearDownStatus. */
    private Object protectionSetUpStatus(Obj target, Object[] args) {
        Map m = new LinkedHashMap();
        m.put("Status", target.atts.get("SetUpStatus"));
        return m;
    }

    private Object protectionTearDownStatus(Obj target, Object[] args) {
        Map m = new LinkedHashMap();
        m.put("Status", target.atts.get("TearDownStatus"));
        return m;
    }

    private Object protectEquipment(Obj target, Object[] args) {
        target.atts.put("Protected", Boolean.TRUE);
        return null;
    }

    private Object unprotectEquipment(Obj target, Object[] args) {
        target.atts.put("Protected", Boolean.FALSE);
        return null;
    }

    /** LAG root and ERP folder: create a group (refused when the table is full) or delete one. */
    private Object createLAG(Obj target, Object[] args) throws MBeanException {
        return addChild(target, "no.dravivio.im.tech.bridge.LAG", "LAG");
    }

    private Object deleteLAG(Obj target, Object[] args) throws MBeanException {
        remove((MOID) args[0]);
        return null;
    }

    private Object createERP(Obj target, Object[] args) throws MBeanException {
        return addChild(target, "no.dravivio.im.tech.bridge.ERP", "ERP");
    }

    private Object deleteERP(Obj target, Object[] args) throws MBeanException {
        remove((MOID) args[0]);
        return null;
    }

    /** The running-configuration report: every element with its objects and their attributes. */
    private Object attCurrentConfigReport(Obj target) {
        StringBuffer sb = new StringBuffer("Running configuration\n");
        for (Iterator i = nes.entrySet().iterator(); i.hasNext();) {
            Map.Entry e = (Map.Entry) i.next();
            Ne ne = (Ne) e.getValue();
            sb.append("\nNetwork element ").append(ne.ip).append(" (").append(ne.type).append(")\n");
            for (Iterator j = objects.values().iterator(); j.hasNext();) {
                Obj o = (Obj) j.next();
                if (e.getKey().equals(o.moid.getResourceId())) {
                    sb.append("  ").append(o.moid.getClassname()).append(' ').append(o.moid.getName()).append('\n');
                    for (Iterator k = o.atts.entrySet().iterator(); k.hasNext();) {
                        Map.Entry a = (Map.Entry) k.next();
                        sb.append("    ").append(a.getKey()).append(" = ").append(a.getValue()).append('\n');
                    }
                }
            }
        }
        return sb.toString();
    }

    //
    // Typed values, constraints, notifications, the audit log, table rows and discovery
    //

    /**
     * The value of an att element: besides the plain types, "enum" (a label of the named value
     * constraint given as constraint), "stringenum" (the chosen label; values as "a|b|c"),
     * "axxstring" (with constraint), "axxint", "status" (value;text), "date" (ms since 1970), "tableref" and
     * "attref" (a MOID).
     */
    private Object value(Element c) {
        String type = c.getAttribute("type");
        String s = c.getTextContent().trim();
        if (type.equals("enum")) {
            AxxEnumConstraint ec = (AxxEnumConstraint) valueConstraints.get(c.getAttribute("constraint"));
            return new AxxEnum(ec.getValue(s), ec);
        }
        if (type.equals("stringenum")) {
            String[] v = c.getAttribute("values").split("\\|");
            return new AxxStringEnum(v, v, s);
        }
        if (type.equals("axxstring")) return new AxxString(s, c.getAttribute("constraint"));
        if (type.equals("axxint")) return new AxxInteger(Long.parseLong(s));
        if (type.equals("status")) return new Status(Integer.parseInt(s.split(";")[0]), s.split(";")[1]);
        if (type.equals("date")) return new Date(Long.parseLong(s));
        if (type.equals("tableref")) return new TableRef(MOID.createMOID(s));
        if (type.equals("attref")) return new AttRef(MOID.createMOID(s));
        return value(type, s);
    }

    /** Every object's "Id" is its MOID. */
    private Object attId(Obj o) {
        return o.moid;
    }

    /**
     * The attribute constraints of the class of moid, or of the rows of a table class: from a
     * constraints element (class = the row class, table = the table classes) whose att elements
     * have name, type (a class name, or a value constraint name with type "enum"), access (w
     * editable, c creatable, m mandatory, k key), values (of a "stringenum") and label; rowtable
     * "Att:class" gives each new row a table of that class in attribute Att.
     */
    public synchronized Map getConstraints(MOID moid) throws MBeanException {
        store();
        Element e = moid == null ? null : (Element) constraints.get(moid.getClassname());
        if (e == null) {
            throw new MBeanException("No constraints for " + moid);
        }
        Map m = new LinkedHashMap();
        for (Node n = e.getFirstChild(); n != null; n = n.getNextSibling()) {
            if (n instanceof Element) {
                Element a = (Element) n;
                String type = a.getAttribute("type");
                String acc = a.getAttribute("access");
                Object con = valueConstraints.get(type);
                if (a.hasAttribute("values")) {
                    String[] v = a.getAttribute("values").split("\\|");
                    con = new AxxStringEnum(v, v, v[0]);
                } else if (con == null) {
                    try {
                        con = Class.forName(type);
                    } catch (ClassNotFoundException x) {
                        con = null;
                    }
                }
                PropertyConstraint pc = new PropertyConstraint(con, con == null ? type : null, acc.indexOf('w') >= 0,
                        acc.indexOf('c') >= 0, acc.indexOf('m') >= 0, acc.indexOf('k') >= 0);
                if (a.hasAttribute("label")) {
                    pc.setUserLabel(a.getAttribute("label"));
                }
                m.put(a.getAttribute("name"), pc);
            }
        }
        return m;
    }

    public synchronized Object getConstraint(String name) {
        store();
        return valueConstraints.get(name);
    }

    public synchronized void addNotificationListener(NotificationListener l) {
        listeners.add(l);
    }

    /** Sends a notification to every listener. */
    private void send(Notification n) {
        for (int i = 0; i < listeners.size(); i++) {
            ((NotificationListener) listeners.get(i)).handleNotification(n, null);
        }
    }

    /** The object whose children hold moid, or null. */
    private Obj parentOf(MOID moid) {
        for (Iterator i = objects.values().iterator(); i.hasNext();) {
            Obj o = (Obj) i.next();
            if (o.children.contains(moid)) {
                return o;
            }
        }
        return null;
    }

    /** Tells the listeners that an attribute changed, and the object's table that its row did. */
    private void changed(MOID moid, String name, Object value) {
        AttributeList l = new AttributeList();
        l.add(name, value);
        send(new AVCNotification(moid, l));
        Obj p = parentOf(moid);
        if (p != null) {
            send(new TableAlteredNotification(p.moid, moid, TableAlteredNotification.ROW_CHANGED));
        }
    }

    /**
     * Records an audit entry (action 0 create, 1 delete, 2 set, 3 other operation; operation 0
     * succeeded, 1 failed) and sends it as a notification.
     */
    private void audit(MOID moid, int action, String name, String values, boolean ok) {
        AxxEnumConstraint ac = (AxxEnumConstraint) valueConstraints.get("Notification.Action");
        AxxEnumConstraint oc = (AxxEnumConstraint) valueConstraints.get("Notification.Operation");
        Notification n = new AuditRecordNotification(moid, user, new AxxEnum(action, ac), new AxxEnum(ok ? 0 : 1, oc), name, values);
        audit.add(n);
        send(n);
    }

    /** Audit log: the records that the filter takes (a NotExprFilter; null for all). */
    private Object getAuditRecords(Obj target, Object[] args) {
        return auditRecords(null, (NotificationFilter) args[0]);
    }

    /** Audit log: the records of one element (args rid, filter). */
    private Object getNeAuditRecords(Obj target, Object[] args) {
        return auditRecords((RID) args[0], (NotificationFilter) args[1]);
    }

    private AxxIterator auditRecords(RID rid, NotificationFilter f) {
        List l = new ArrayList();
        for (int i = 0; i < audit.size(); i++) {
            Notification n = (Notification) audit.get(i);
            if ((rid == null || rid.equals(((MOID) n.getSource()).getResourceId())) && (f == null || f.isNotificationEnabled(n))) {
                l.add(n);
            }
        }
        return new AxxIterator(l);
    }

    /** The row class of a table object (from its constraints element). */
    private String rowClass(Obj table) throws MBeanException {
        Element e = (Element) constraints.get(table.moid.getClassname());
        if (e == null) {
            throw new MBeanException("No rows in " + table.moid);
        }
        return e.getAttribute("class");
    }

    /** A Boolean attribute takes 1/0 (enable/disable) as true/false; other values stay as given. */
    private static Object typed(Object held, Object value) {
        return held instanceof Boolean && value instanceof Number ? Boolean.valueOf(((Number) value).intValue() != 0) : value;
    }

    /** Table object: creates a row with the attributes (args Map), the others get their defaults. */
    private Object createRow(Obj target, Object[] args) throws MBeanException {
        String cls = rowClass(target);
        Map cons = getConstraints(target.moid);
        MOID m = addChild(target, cls, cls.substring(cls.lastIndexOf('.') + 1));
        Obj o = get(m);
        for (Iterator i = cons.entrySet().iterator(); i.hasNext();) {
            Map.Entry e = (Map.Entry) i.next();
            o.atts.put(e.getKey(), PropertyConstraint.getConstraintValue((PropertyConstraint) e.getValue()));
        }
        for (Iterator i = ((Map) args[0]).entrySet().iterator(); i.hasNext();) {
            Map.Entry e = (Map.Entry) i.next();
            o.atts.put(e.getKey(), typed(o.atts.get(e.getKey()), e.getValue()));
        }
        o.atts.put("Id", m);
        String[] t = ((Element) constraints.get(cls)).getAttribute("rowtable").split(":");
        if (t.length == 2) {
            // a row with a table of its own (a discovery rule's results, a VLAN's ports)
            o.atts.put(t[0], new TableRef(addChild(o, t[1], t[0])));
        }
        send(new TableAlteredNotification(target.moid, m, TableAlteredNotification.ROW_ADDED));
        return m;
    }

    private Object deleteRow(Obj target, Object[] args) throws MBeanException {
        remove((MOID) args[0]);
        send(new TableAlteredNotification(target.moid, (MOID) args[0], TableAlteredNotification.ROW_REMOVED));
        return null;
    }

    /** Table object: createRow for each Map of the list; the MOIDs in order. */
    private Object createRows(Obj target, Object[] args) throws MBeanException {
        List l = new ArrayList();
        for (Iterator i = ((List) args[0]).iterator(); i.hasNext();) {
            l.add(createRow(target, new Object[] {i.next()}));
        }
        return l;
    }

    private Object deleteRows(Obj target, Object[] args) throws MBeanException {
        for (Iterator i = ((List) args[0]).iterator(); i.hasNext();) {
            deleteRow(target, new Object[] {i.next()});
        }
        return null;
    }

    //
    // Cross-connect fabric (standin.xc.XCFabric, one per element). Its children are what query
    // lists: a child with attribute Kind k is an item of query(k), with its attributes as columns
    // and "Id" (its MOID); the fabric's attribute Select<k> names the columns of getSelectInfo(k).
    // Kind 70000 (EoS usage) is computed from the Mapper children and the cross-connects of kind 51.
    //

    private Object getSelectInfo(Obj target, Object[] args) {
        List names = (List) target.atts.get("Select" + args[0]);
        MBeanAttributeInfo[] info = new MBeanAttributeInfo[names == null ? 0 : names.size()];
        for (int i = 0; i < info.length; i++) {
            // "Name" or "Name:type:access" (access w writable, c creatable)
            String[] spec = ((String) names.get(i)).split(":");
            info[i] = spec.length < 3 ? new MBeanAttributeInfo(spec[0])
                    : new MBeanAttributeInfo(spec[0], spec[1], spec[2].indexOf('w') >= 0, spec[2].indexOf('c') >= 0);
        }
        return info;
    }

    /** query(kind, select, where): the children of that Kind that have the where values. */
    private Object query(Obj target, Object[] args) throws MBeanException {
        Integer kind = (Integer) args[0];
        if (kind.intValue() == 70000) {
            return new AxxIterator(eosUsage(target));
        }
        if (kind.intValue() < 50 || kind.intValue() >= 100) {
            return xcQuery(target, kind.intValue(), (String[]) args[1], (AttributeList) args[2]);
        }
        String[] select = (String[]) args[1];
        AttributeList where = args[2] == null ? new AttributeList() : (AttributeList) args[2];
        List rows = new ArrayList();
        for (Iterator i = target.children.iterator(); i.hasNext();) {
            Obj o = get((MOID) i.next());
            boolean match = kind.equals(o.atts.get("Kind"));
            for (int j = 0; match && j < where.size(); j++) {
                String n = where.getAttribute(j).getName();
                match = !o.atts.containsKey(n) || String.valueOf(o.atts.get(n)).equals(String.valueOf(where.getValue(n)));
            }
            if (match) {
                List cols = select != null ? Arrays.asList(select) : new ArrayList(o.atts.keySet());
                AttributeList row = new AttributeList();
                row.add("Id", o.moid);
                for (Iterator c = cols.iterator(); c.hasNext();) {
                    String n = (String) c.next();
                    if (!n.equals("Id") && !n.equals("Kind")) {
                        row.add(n, o.atts.get(n));
                    }
                }
                rows.add(row);
            }
        }
        return new AxxIterator(rows);
    }

    /** batchDelete(ids, continueOnError, feedback): removes the children; a MoAttributeList for each. */
    private Object batchDelete(Obj target, Object[] args) throws MBeanException {
        MOIDList ids = (MOIDList) args[0];
        for (int i = 0; i < ids.size() && !Boolean.TRUE.equals(args[1]); i++) {
            if (!target.children.contains(ids.getMOID(i))) {
                throw new MBeanException("No cross-connect " + ids.getMOID(i));
            }
        }
        List done = new ArrayList();
        for (int i = 0; i < ids.size(); i++) {
            if (target.children.contains(ids.getMOID(i))) {
                if (isWanChannel(get(ids.getMOID(i)))) {
                    // a WAN channel stays, without its cross-connect
                    clearWanChannel(get(ids.getMOID(i)));
                    done.add(new MoAttributeList(ids.getMOID(i)));
                    continue;
                }
                remove(ids.getMOID(i));
                done.add(new MoAttributeList(ids.getMOID(i)));
            }
        }
        return new AxxIterator(done);
    }

    /**
     * EoS usage per Mapper (attributes Slot, Vc4: its backplane VC-4s, Ports: its Ethernet ports),
     * from the cross-connects of kind 51 of its Slot: WanPort, and Backplane "VC-4 r", "VC-3 r.k"
     * or "VC-12 r.k.l.m" (r: VC-4, k: TUG-3). Capacity is counted in VC-12s (63 a VC-4).
     */
    private List eosUsage(Obj fabric) throws MBeanException {
        List items = new ArrayList();
        for (Iterator i = fabric.children.iterator(); i.hasNext();) {
            Obj m = get((MOID) i.next());
            if (!m.moid.getClassname().endsWith(".Mapper")) {
                continue;
            }
            int n = ((Integer) m.atts.get("Vc4")).intValue();
            int[][] used = new int[n][3];
            int[] count = new int[3];
            Map ports = new LinkedHashMap();
            for (Iterator p = ((List) m.atts.get("Ports")).iterator(); p.hasNext();) {
                ports.put(p.next(), new boolean[n]);
            }
            for (Iterator j = fabric.children.iterator(); j.hasNext();) {
                Obj x = get((MOID) j.next());
                if (Integer.valueOf(51).equals(x.atts.get("Kind")) && m.atts.get("Slot").equals(x.atts.get("Slot"))) {
                    String[] tp = ((String) x.atts.get("Backplane")).split("[ .]");
                    int r = Integer.parseInt(tp[1]) - 1;
                    int layer = tp.length == 2 ? 2 : tp.length == 3 ? 1 : 0;
                    for (int k = 0; k < 3; k++) {
                        used[r][k] += layer == 2 || k == Integer.parseInt(tp[2]) - 1 ? (layer == 0 ? 1 : 21) : 0;
                    }
                    count[layer]++;
                    boolean[] u = (boolean[]) ports.get(x.atts.get("WanPort"));
                    if (u != null) {
                        u[r] = true;
                    }
                }
            }
            int sum = 0, free3 = 0, free4 = 0;
            AttributeList[] eth = new AttributeList[ports.size() + 1];
            eth[0] = new AttributeList();
            eth[0].add("Id", "");
            for (int r = 0; r < n; r++) {
                sum += used[r][0] + used[r][1] + used[r][2];
                for (int k = 0; k < 3; k++) {
                    free3 += used[r][k] == 0 ? 1 : 0;
                }
                free4 += used[r][0] + used[r][1] + used[r][2] == 0 ? 1 : 0;
                eth[0].add("VC-4 " + (r + 1), "");
            }
            int e = 1;
            for (Iterator p = ports.entrySet().iterator(); p.hasNext(); e++) {
                Map.Entry pe = (Map.Entry) p.next();
                eth[e] = new AttributeList();
                eth[e].add("Id", pe.getKey());
                for (int r = 0; r < n; r++) {
                    eth[e].add("VC-4 " + (r + 1), Boolean.valueOf(((boolean[]) pe.getValue())[r]));
                }
            }
            AttributeList item = new AttributeList();
            item.add("SummaryReport", report(new Object[] {"Slot", m.atts.get("Slot"), "Total", 63 * n, "Used", sum, "Free", 63 * n - sum}));
            item.add("ResourceFragmentationReport", new AttributeList[] {
                report(new Object[] {"Resource", "", "Total", "", "Used", "", "Free", ""}),
                report(new Object[] {"Resource", "VC-4", "Total", n, "Used", count[2], "Free", free4}),
                report(new Object[] {"Resource", "VC-3", "Total", 3 * n, "Used", count[1], "Free", free3}),
                report(new Object[] {"Resource", "VC-12", "Total", 63 * n, "Used", count[0], "Free", 63 * n - sum})});
            item.add("EthernetFragmentationReport", eth);
            items.add(item);
        }
        return items;
    }

    /** An attribute list from name, value pairs. */
    private static AttributeList report(Object[] nv) {
        AttributeList l = new AttributeList();
        for (int i = 0; i < nv.length; i += 2) {
            l.add((String) nv[i], nv[i + 1]);
        }
        return l;
    }

    //
    // The test programs, tray icons and bug report
    //

    /** The management server's system object: shutdown sets its State to "shut down". */
    private Object shutdown(Obj target, Object[] args) {
        target.atts.put("State", "shut down");
        return null;
    }

    /**
     * Discovery rule: scans its Network ("a.b.c.d/bits") for the elements the stand-in holds and
     * adds a row to its results table for each (found, or a wrong community).
     */
    private Object rescan(Obj target, Object[] args) throws MBeanException {
        Obj results = get(((TableRef) target.atts.get("Result")).getMoid());
        String[] net = String.valueOf(target.atts.get("Network")).split("/");
        int bits = net.length > 1 ? Integer.parseInt(net[1].trim()) : 32;
        int found = 0;
        for (Iterator i = nes.values().iterator(); i.hasNext();) {
            Ne ne = (Ne) i.next();
            long mask = bits == 0 ? 0 : (0xffffffffL << (32 - bits)) & 0xffffffffL;
            if ((ip(ne.ip) & mask) == (ip(net[0].trim()) & mask)) {
                boolean ok = ne.community.equals(target.atts.get("CommunityString"));
                Map row = new LinkedHashMap();
                row.put("Date", new Date());
                row.put("Result", ok ? "Found" : "No answer: wrong community");
                row.put("sysObjectID", ok ? "1.3.6.1.4.1.7483." + ne.type : "");
                row.put("sysDescr", ok ? ne.type : "");
                row.put("IPAddress", ne.ip);
                createRow(results, new Object[] {row});
                found += ok ? 1 : 0;
            }
        }
        target.atts.put("LastExecutionTime", new Date());
        changed(target.moid, "LastExecutionTime", target.atts.get("LastExecutionTime"));
        target.atts.put("Status", new Status(1, "Scanned: " + found + " found"));
        changed(target.moid, "Status", target.atts.get("Status"));
        return null;
    }

    private static long ip(String s) {
        String[] p = s.split("\\.");
        long v = 0;
        for (int i = 0; i < 4; i++) {
            v = v << 8 | (i < p.length ? Integer.parseInt(p[i]) : 0);
        }
        return v;
    }

    //
    // Software download (software-download developer): the operations of the SWDownload service
    // go to standin.swdl.SwDownloadStandIn; the SSH server can be stopped and started; a table
    // object's Rows are its children.
    //

    private standin.swdl.SwDownloadStandIn swdl;

    private synchronized standin.swdl.SwDownloadStandIn swdl(Obj target) {
        if (swdl == null) {
            swdl = new standin.swdl.SwDownloadStandIn(this, target.moid);
        }
        return swdl;
    }

    private Object addStatusListener(Obj target, Object[] args) {
        swdl(target).addStatusListener((MOID) args[0], (no.dravivio.common.IStatusFeedback) args[1]);
        return null;
    }

    private Object removeStatusListener(Obj target, Object[] args) {
        swdl(target).removeStatusListener((no.dravivio.common.IStatusFeedback) args[0]);
        return null;
    }

    private Object getNeTime(Obj target, Object[] args) {
        return swdl(target).getNeTime((MOID) args[0]);
    }

    private Object getDownloadModuleIds(Obj target, Object[] args) {
        return swdl(target).getDownloadModuleIds((MOID) args[0]);
    }

    private Object getDownloadFeatures(Obj target, Object[] args) {
        return new Integer(swdl(target).getDownloadFeatures((MOID) args[0]));
    }

    private Object getFileTransferServiceType(Obj target, Object[] args) {
        return new Integer(swdl(target).getFileTransferServiceType((MOID) args[0]));
    }

    private Object getFileTransferService(Obj target, Object[] args) {
        return swdl(target).getFileTransferService((MOID) args[0]);
    }

    private Object getNeStatusInfo(Obj target, Object[] args) {
        return swdl(target).getNeStatusInfo((MOID) args[0]);
    }

    private Object getSoftwareEntries(Obj target, Object[] args) {
        return swdl(target).getSoftwareEntries((no.dravivio.bs.swdl.DownloadModuleId) args[0], ((Integer) args[1]).intValue());
    }

    private Object initDownload(Obj target, Object[] args) {
        return swdl(target).initDownload((no.dravivio.bs.swdl.DownloadModuleId) args[0], (no.dravivio.bs.swdl.SoftwareEntry) args[1]);
    }

    /** startDownload(data set), or startDownload(module, bank, restart time, switch bank). */
    private Object startDownload(Obj target, Object[] args) {
        if (args.length == 1) {
            return Boolean.valueOf(swdl(target).startDownload((no.dravivio.bs.swdl.DownloadDataSet) args[0]));
        }
        return Boolean.valueOf(swdl(target).startDownload((no.dravivio.bs.swdl.DownloadModuleId) args[0],
                (no.dravivio.bs.swdl.SoftwareEntry) args[1], (java.util.Date) args[2], ((Boolean) args[3]).booleanValue()));
    }

    private Object cancelDownload(Obj target, Object[] args) {
        swdl(target).cancelDownload((no.dravivio.bs.swdl.DownloadModuleId) args[0], (no.dravivio.bs.swdl.SoftwareEntry) args[1]);
        return null;
    }

    private Object startUpload(Obj target, Object[] args) {
        return Boolean.valueOf(swdl(target).startUpload((no.dravivio.bs.swdl.DownloadModuleId) args[0],
                (no.dravivio.bs.swdl.SoftwareEntry) args[1], (no.dravivio.bs.swdl.DownloadDataSet) args[2]));
    }

    private Object restart(Obj target, Object[] args) {
        return Boolean.valueOf(swdl(target).restart((no.dravivio.bs.swdl.DownloadModuleId) args[0]));
    }

    /** SWDownload.invoke(data set): an element command. */
    private Object invoke(Obj target, Object[] args) {
        return swdl(target).invoke((no.dravivio.bs.swdl.DownloadDataSet) args[0]);
    }

    /** SSH server: stops (ImplementationRunning false) and starts again, each logged. */
    private Object terminateImplementation(Obj target, Object[] args) {
        target.atts.put("ImplementationRunning", Boolean.FALSE);
        standin.swdl.SwDownloadStandIn.sshMessage("SSH server stopped");
        return null;
    }

    private Object startImplementation(Obj target, Object[] args) {
        target.atts.put("ImplementationRunning", Boolean.TRUE);
        standin.swdl.SwDownloadStandIn.sshMessage("SSH server listening on " + target.atts.get("ListenInterfaces") + " port "
                + target.atts.get("Port"));
        return null;
    }

    /** A table object (AxxMBTable): its rows are its children. */
    private Object attRows(Obj target) {
        return target.children.toArray(new MOID[target.children.size()]);
    }

    //
    // SDH structuring (wizard developer). The structure manager of an element answers for its
    // ports (MSPHolder, att Rate; a port holding an MSP is that MSP's protection port), AUGs and
    // TUGs (children, att Structure: the point's value). A change removes the cross-connects
    // (children of the manager: Type, and A, B, P point names) and NIMs (children of the points)
    // on the points it changes or removes. The WorkflowManager starts engines (WFEngine objects)
    // for its workflows (Workflow children with their Activities); "Structuring" is one.
    //

    private static final String SDH = "no.dravivio.im.common.sdh.";

    /** The SDH port that a port, AUG or TUG belongs to; refuses other objects. */
    private Obj portOf(MOID moid) throws MBeanException {
        Obj o = get(moid);
        while (o != null && !o.moid.getClassname().equals(SDH + "MSPHolder")) {
            o = parentOf(o.moid);
        }
        if (o == null) {
            throw new AxxRuntimeException(moid.getName() + " is no SDH port, AUG or TUG");
        }
        return o;
    }

    private static boolean isPoint(MOID m) {
        String c = m.getClassname();
        return c.startsWith(SDH + "AUG") || c.equals(SDH + "TUG3");
    }

    /** A port, AUG or TUG as stored, with the points under it. */
    private CommonAbstractStructurePoint point(MOID moid) throws MBeanException {
        Obj o = get(moid);
        String kind = moid.getClassname().substring(SDH.length());
        int v = o.atts.get("Structure") == null ? 4 : ((Integer) o.atts.get("Structure")).intValue();
        CommonAbstractStructurePoint p = kind.equals("MSPHolder") ? (CommonAbstractStructurePoint) new PortPoint(moid, 4)
                : kind.equals("AUG16") ? new AUG16Point(moid, v) : kind.equals("AUG4") ? new AUG4Point(moid, v)
                : kind.equals("AUG1") ? (CommonAbstractStructurePoint) new AUG1Point(moid, v) : new TUG3Point(moid, v);
        for (Iterator i = o.children.iterator(); i.hasNext();) {
            MOID c = (MOID) i.next();
            if (isPoint(c)) {
                p.getChildren().add(point(c));
            }
        }
        return p;
    }

    /** StructureManager: the structure under a port, AUG or TUG. */
    private Object getStructure(Obj target, Object[] args) throws MBeanException {
        portOf((MOID) args[0]);
        return new Structure(point((MOID) args[0]));
    }

    private Object getHasMspProtection(Obj target, Object[] args) throws MBeanException {
        return Boolean.valueOf(child(portOf((MOID) args[0]), MSP) != null);
    }

    private Object getHasSTMRateUnprovisioned(Obj target, Object[] args) throws MBeanException {
        Object rate = portOf((MOID) args[0]).atts.get("Rate");
        return Boolean.valueOf(rate == null || rate.equals("Unprovisioned"));
    }

    /** The stored points under root (root too) that the structure s changes or removes. */
    private List changed(MOID root, Structure s) throws MBeanException {
        Map now = new LinkedHashMap();
        for (Iterator i = s.getStructurePointList().iterator(); i.hasNext();) {
            CommonAbstractStructurePoint p = (CommonAbstractStructurePoint) i.next();
            now.put(p.getMOID(), p.getStructureValue());
        }
        List list = new ArrayList();
        collect(point(root), now, false, list);
        return list;
    }

    private static void collect(CommonAbstractStructurePoint p, Map now, boolean gone, List list) {
        gone = gone || !(p instanceof PortPoint) && !p.getStructureValue().equals(now.get(p.getMOID()));
        if (gone) {
            list.add(p.getMOID());
        }
        for (Iterator i = p.getChildren().iterator(); i.hasNext();) {
            collect((CommonAbstractStructurePoint) i.next(), now, gone, list);
        }
    }

    /** The cross-connects (XcInfo) on changed points; removed when remove is set. */
    private List xcs(MOID root, Structure s, boolean remove) throws MBeanException {
        List changed = changed(root, s);
        List list = new ArrayList();
        Obj mgr = get(new MOID("no.dravivio.im.common.StructureManager", "StructureManager", root.getResourceId()));
        for (Iterator i = new ArrayList(mgr.children).iterator(); i.hasNext();) {
            Obj xc = get((MOID) i.next());
            Object[][] ends = new Object[3][];
            int reason = 0;
            for (int k = 0; k < 3; k++) {
                List names = (List) xc.atts.get(new String[] {"A", "B", "P"}[k]);
                ends[k] = new Object[names.size()];
                for (int n = 0; n < names.size(); n++) {
                    String name = (String) names.get(n);
                    ends[k][n] = new MOID(SDH + name.substring(0, name.indexOf('-')), name, root.getResourceId());
                    reason |= changed.contains(ends[k][n]) ? 1 << k : 0;
                }
            }
            if (reason != 0) {
                list.add(new XcInfo((String) xc.atts.get("Type"), ends[0], ends[1], ends[2], reason));
                if (remove) {
                    remove(xc.moid);
                }
            }
        }
        return list;
    }

    /** The NIMs (MOID) on changed points; removed when remove is set. */
    private List nims(MOID root, Structure s, boolean remove) throws MBeanException {
        List list = new ArrayList();
        for (Iterator i = changed(root, s).iterator(); i.hasNext();) {
            MOID nim = child(get((MOID) i.next()), NIM);
            if (nim != null) {
                list.add(nim);
                if (remove) {
                    remove(nim);
                }
            }
        }
        return list;
    }

    private Object getAffectedXCs(Obj target, Object[] args) throws MBeanException {
        return new AxxIterator(xcs((MOID) args[0], (Structure) args[1], false));
    }

    private Object getAffectedNIMs(Obj target, Object[] args) throws MBeanException {
        return new AxxIterator(nims((MOID) args[0], (Structure) args[1], false));
    }

    /** Refuses the MSP protection ports and the ports without a rate. */
    private void structurable(MOID root) throws MBeanException {
        if (Boolean.TRUE.equals(getHasSTMRateUnprovisioned(null, new Object[] {root}))) {
            throw new AxxRuntimeException(root.getName() + " has no STM rate");
        }
        if (Boolean.TRUE.equals(getHasMspProtection(null, new Object[] {root}))) {
            throw new AxxRuntimeException(root.getName() + " is the protection port of an MSP");
        }
    }

    /** applyStructure(root, structure, feedback): removes the affected XCs and NIMs, then applies. */
    private Object applyStructure(Obj target, Object[] args) throws MBeanException {
        MOID root = (MOID) args[0];
        Structure s = (Structure) args[1];
        IStatusFeedback f = (IStatusFeedback) args[2];
        structurable(root);
        f.setStatusText("Removing the affected cross connects and monitors");
        f.setStatusProgress(20);
        xcs(root, s, true);
        nims(root, s, true);
        f.setStatusText("Structuring " + root.getName());
        f.setStatusProgress(60);
        storePoint((CommonAbstractStructurePoint) s.getStructurePointList().get(0));
        f.setStatusProgress(100);
        return null;
    }

    /** Makes the store hold a point as it is: its value, and its points, which it adds or removes. */
    private void storePoint(CommonAbstractStructurePoint p) throws MBeanException {
        Obj o = get(p.getMOID());
        if (!(p instanceof PortPoint)) {
            o.atts.put("Structure", Integer.valueOf(p.getStructureValue().value()));
        }
        List keep = new ArrayList();
        for (Iterator i = p.getChildren().iterator(); i.hasNext();) {
            keep.add(((CommonAbstractStructurePoint) i.next()).getMOID());
        }
        for (Iterator i = new ArrayList(o.children).iterator(); i.hasNext();) {
            MOID c = (MOID) i.next();
            if (isPoint(c) && !keep.contains(c)) {
                remove(c);
            }
        }
        for (Iterator i = p.getChildren().iterator(); i.hasNext();) {
            CommonAbstractStructurePoint c = (CommonAbstractStructurePoint) i.next();
            if (!objects.containsKey(c.getMOID())) {
                Obj n = new Obj();
                n.moid = c.getMOID();
                objects.put(n.moid, n);
                o.children.add(n.moid);
            }
            storePoint(c);
        }
    }

    /** A copy of a value, as the server would get or give it. */
    private static Object copy(Object v) {
        if (!(v instanceof java.io.Serializable)) {
            return v;
        }
        try {
            java.io.ByteArrayOutputStream bytes = new java.io.ByteArrayOutputStream();
            new java.io.ObjectOutputStream(bytes).writeObject(v);
            return new java.io.ObjectInputStream(new java.io.ByteArrayInputStream(bytes.toByteArray())).readObject();
        } catch (Exception e) {
            throw new IllegalStateException("Unable to copy " + v + ": " + e);
        }
    }

    /** WorkflowManager: createWorkflow(name) starts a run of a workflow: a WFEngine object. */
    private Object createWorkflow(Obj target, Object[] args) throws MBeanException {
        Obj wf = get(new MOID("no.dravivio.im.common.wfm.Workflow", (String) args[0], target.moid.getResourceId()));
        Obj e = get(addChild(wf, "no.dravivio.im.common.wfm.WFEngine", wf.moid.getName()));
        Map states = new LinkedHashMap();
        for (Iterator i = ((List) wf.atts.get("Activities")).iterator(); i.hasNext();) {
            states.put(i.next(), "INACTIVE");
        }
        e.atts.put("Workflow", wf.moid.getName());
        e.atts.put("States", states);
        e.atts.put("Data", new LinkedHashMap());
        e.atts.put("Current", states.keySet().iterator().next());
        if (isEsc(e)) {
            escSet(e, new Object[] {"SelectedTask", new AxxEnum(1, escEnum("SelectedTask"))});
        }
        return e.moid;
    }

    private static Map data(Obj e) {
        return (Map) e.atts.get("Data");
    }

    private static Map states(Obj e) {
        return (Map) e.atts.get("States");
    }

    private Object attActivities(Obj e) {
        List list = new ArrayList();
        for (Iterator i = states(e).entrySet().iterator(); i.hasNext();) {
            Map.Entry a = (Map.Entry) i.next();
            list.add(new Activity((String) a.getKey(), (String) a.getValue()));
        }
        return list.toArray(new Activity[list.size()]);
    }

    private Object attCurrentActivity(Obj e) {
        return e.atts.get("Current");
    }

    /** WFEngine: get(id) or get(context, id), a copy of a data item. */
    private Object get(Obj e, Object[] args) {
        if (isEsc(e) && args.length > 1 && args[0] != null) {
            Map row = escRow(e, args[0]);
            return row == null ? null : copy(row.get(args[1]));
        }
        return copy(data(e).get(args.length > 1 && args[0] != null ? args[0] + "/" + args[1] : args[args.length - 1]));
    }

    /** WFEngine: set(id, value) or set(context, id, value). */
    private Object set(Obj e, Object[] args) throws MBeanException {
        if (isEsc(e)) {
            escSet(e, args);
            return null;
        }
        int n = args.length;
        String id = n > 2 && args[0] != null ? args[0] + "/" + args[1] : (String) args[n - 2];
        data(e).put(id, copy(args[n - 1]));
        if ("Structuring".equals(e.atts.get("Workflow")) && id.equals("StructureRoot")) {
            startStructuring(e, (MOID) args[n - 1]);
        }
        return null;
    }

    /** WFEngine: moves on to the next activity that applies (not from one in ERROR). */
    private Object next(Obj e, Object[] args) throws MBeanException {
        List names = new ArrayList(states(e).keySet());
        String cur = (String) e.atts.get("Current");
        int i = names.indexOf(cur);
        if (i == names.size() - 1 || "ERROR".equals(states(e).get(cur))) {
            return cur;
        }
        states(e).put(cur, "DONE");
        boolean structuring = "Structuring".equals(e.atts.get("Workflow"));
        if (structuring && cur.equals("SELECT_STRUCTURE")) {
            applyTarget(e);
        }
        String a = (String) names.get(++i);
        while (structuring && a.equals("CUSTOM_STRUCTURE") && ((AxxEnum) data(e).get("StructureTarget")).value() != 4) {
            states(e).put(a, "SKIPPED");
            a = (String) names.get(++i);
        }
        while (isEsc(e) && !escApplies(e, a)) {
            states(e).put(a, "SKIPPED");
            a = (String) names.get(++i);
        }
        states(e).put(a, "ACTIVE");
        e.atts.put("Current", a);
        if (structuring && a.equals("SUMMARY")) {
            summarize(e);
        }
        if (isEsc(e)) {
            escCheck(e);
        }
        return a;
    }

    /** WFEngine: moves back to the activity before that was not skipped. */
    private Object previous(Obj e, Object[] args) throws MBeanException {
        List names = new ArrayList(states(e).keySet());
        String cur = (String) e.atts.get("Current");
        int j = names.indexOf(cur) - 1;
        while (j >= 0 && "SKIPPED".equals(states(e).get(names.get(j)))) {
            j--;
        }
        if (j < 0) {
            return cur;
        }
        states(e).put(cur, "INACTIVE");
        states(e).put(names.get(j), "ACTIVE");
        e.atts.put("Current", names.get(j));
        if (isEsc(e)) {
            escCheck(e);
        }
        return names.get(j);
    }

    /** Structuring: the root's structure, the targets that fit it (Custom first chosen), the first activity. */
    private void startStructuring(Obj e, MOID root) throws MBeanException {
        if (Boolean.TRUE.equals(getHasSTMRateUnprovisioned(null, new Object[] {root}))) {
            throw new AxxRuntimeException(root.getName() + " has no STM rate");
        }
        CommonAbstractStructurePoint p = point(root);
        List ch = p.getChildren();
        String def = p instanceof TUG3Point ? "TU3 to Cross Connect(2)|TU12 to Cross Connect(3)|Custom(4)"
                : p instanceof AUG4Point || !ch.isEmpty() && ch.get(0) instanceof AUG4Point
                ? "Unstructured(1)|AU4-4c to Cross Connect(6)|AUG1(7)|Custom(4)"
                : "Unstructured(1)|TU3 to Cross Connect(2)|TU12 to Cross Connect(3)|AU4 to Cross Connect(5)|Custom(4)";
        data(e).put("Structure", new Structure(p));
        data(e).put("StructureTarget", new AxxEnum(4, AxxEnumConstraint.create(def, "StructureTarget")));
        boolean msp = Boolean.TRUE.equals(getHasMspProtection(null, new Object[] {root}));
        for (Iterator i = states(e).keySet().iterator(); i.hasNext();) {
            states(e).put(i.next(), "INACTIVE");
        }
        states(e).put("MSP_EXIST", msp ? "ERROR" : "SKIPPED");
        e.atts.put("Current", msp ? "MSP_EXIST" : "SHOW_EXISTING_STRUCTURE");
        states(e).put(e.atts.get("Current"), msp ? "ERROR" : "ACTIVE");
    }

    /** Structuring: a chosen template (not Custom) is applied to the structure as stored. */
    private void applyTarget(Obj e) throws MBeanException {
        AxxEnum t = (AxxEnum) data(e).get("StructureTarget");
        if (t.value() != 4) {
            CommonAbstractStructurePoint p = point((MOID) data(e).get("StructureRoot"));
            p.applyValue(t);
            data(e).put("Structure", new Structure(p));
        }
    }

    /** Structuring: what the commit will do, and the cross-connects and NIMs it touches. */
    private void summarize(Obj e) throws MBeanException {
        MOID root = (MOID) data(e).get("StructureRoot");
        Structure s = (Structure) data(e).get("Structure");
        AxxEnum t = (AxxEnum) data(e).get("StructureTarget");
        String name = root.getName();
        data(e).put("Summary_Structure", t.value() == 4 ? "Custom structuring will be applied to " + name
                : t.value() == 1 ? name + " and all sub-elements will be unstructured"
                : name + " will be structured to " + t.getLabel());
        StringBuffer sb = new StringBuffer();
        detail(sb, (CommonAbstractStructurePoint) s.getStructurePointList().get(0), "");
        data(e).put("Summary_DetailedStruct", sb.length() == 0 ? null : sb.toString());
        data(e).put("Summary_Xcs", new AxxIterator(xcs(root, s, false)));
        data(e).put("Summary_Nim", new AxxIterator(nims(root, s, false)));
    }

    /** The points under p, a line each, indented by a tab a level. */
    private static void detail(StringBuffer sb, CommonAbstractStructurePoint p, String indent) {
        for (Iterator i = p.getChildren().iterator(); i.hasNext();) {
            CommonAbstractStructurePoint c = (CommonAbstractStructurePoint) i.next();
            sb.append(indent).append(c.getDisplayHint()).append("  ").append(c.getStructureValue().getLabel()).append('\n');
            detail(sb, c, indent + '\t');
        }
    }

    /**
     * WFEngine: commit(feedback). Structuring: applies the structure; the cross-connects and NIMs
     * it touches (HasXc, HasNims) go when RemoveCrossconnectsAndNims is set, else it refuses.
     */
    private Object commit(Obj e, Object[] args) throws MBeanException {
        if (isEsc(e)) {
            return escCommit(e, (IStatusFeedback) args[0]);
        }
        IStatusFeedback f = (IStatusFeedback) args[0];
        String cur = (String) e.atts.get("Current");
        Map d = data(e);
        MOID root = (MOID) d.get("StructureRoot");
        Structure s = (Structure) d.get("Structure");
        boolean remove = Boolean.TRUE.equals(d.get("RemoveCrossconnectsAndNims"));
        states(e).put(cur, "ERROR");
        if (!cur.equals("SUMMARY")) {
            f.setStatusText("The workflow is at " + cur + ", not at its end");
        } else if (!remove && (Boolean.TRUE.equals(d.get("HasXc")) || Boolean.TRUE.equals(d.get("HasNims")))) {
            f.setStatusText("Cross connects or monitors use the structure of " + root.getName()
                    + ". Tick \"Remove existing XCs and NIMs\" to remove them.");
        } else {
            structurable(root);
            f.setStatusProgress(10);
            if (remove) {
                f.setStatusText("Removed " + xcs(root, s, true).size() + " cross connects and " + nims(root, s, true).size() + " monitors");
            }
            f.setStatusProgress(50);
            storePoint((CommonAbstractStructurePoint) s.getStructurePointList().get(0));
            f.setStatusText("The structure of " + root.getName() + " has been applied");
            f.setStatusProgress(100);
            states(e).put(cur, "DONE");
        }
        return null;
    }

    //
    // User management (user-management developer). The UserMgt root creates and deletes users
    // (under Users, each with its own Resources table); users and roles keep their client
    // configuration files as rows (Name, LastModified, Data) of their Resources table. An element's
    // user table adds rows (addRow) and its UserManagement changes the logged-on user's password.
    //

    private static final String USERMGT = "no.dravivio.coreim.usermgt.";

    /** UserMgt: the User named as the user of connect, or null. */
    private Object attActiveUser(Obj root) {
        MOID m = new MOID(USERMGT + "User", user, root.moid.getResourceId());
        return objects.containsKey(m) ? m : null;
    }

    /** User: the user object itself. */
    private Object attUserMoid(Obj u) {
        return u.moid;
    }

    /** User: whether the Rights of its role hold the right (args right). */
    private Object isAuthorized(Obj u, Object[] args) {
        Obj role = (Obj) objects.get(new MOID(USERMGT + "Role", ((AxxStringEnum) u.atts.get("Role")).value(), u.moid.getResourceId()));
        return Boolean.valueOf(role != null && ((List) role.atts.get("Rights")).contains(args[0]));
    }

    /** UserMgt: createUser(id, char[] password) adds a Guest user with an empty Resources table. */
    private Object createUser(Obj root, Object[] args) throws MBeanException {
        String id = args[0] == null ? "" : args[0].toString().trim();
        char[] pw = (char[]) args[1];
        Obj users = get(child(root, USERMGT + "Users"));
        MOID m = new MOID(USERMGT + "User", id, root.moid.getResourceId());
        if (id.length() == 0) {
            throw new MBeanException("A user id is needed");
        }
        if (pw == null || pw.length < 6 || pw.length > 36) {
            throw new MBeanException("The password must have 6 to 36 characters");
        }
        if (objects.containsKey(m)) {
            throw new MBeanException("The user id '" + id + "' is already taken");
        }
        Obj t = new Obj();
        t.moid = new MOID("no.dravivio.mgt.AxxMBTable", "Resources." + id, root.moid.getResourceId());
        t.atts.put("RowClass", USERMGT + "Resource");
        objects.put(t.moid, t);
        Obj u = new Obj();
        u.moid = m;
        u.atts.put("FullName", "");
        u.atts.put("Email", "");
        String[] roles = {"Administrator", "Operator", "Guest"};
        u.atts.put("Role", new AxxStringEnum(roles, roles, "Guest"));
        u.atts.put("Domains", "");
        u.atts.put("Password", new String(pw));
        u.atts.put("Resources", new TableRef(t.moid));
        objects.put(m, u);
        users.children.add(m);
        send(new TableAlteredNotification(users.moid, m, TableAlteredNotification.ROW_ADDED));
        return m;
    }

    /** UserMgt: deleteUser(user) removes a user and its Resources table; not admin nor the logged-on user. */
    private Object deleteUser(Obj root, Object[] args) throws MBeanException {
        Obj u = get((MOID) args[0]);
        String id = u.moid.getName();
        if (id.equals("admin") || id.equals(user)) {
            throw new MBeanException("The user " + id + " can't be deleted");
        }
        Obj users = parentOf(u.moid);
        remove(((TableRef) u.atts.get("Resources")).getMoid());
        remove(u.moid);
        send(new TableAlteredNotification(users.moid, u.moid, TableAlteredNotification.ROW_REMOVED));
        return null;
    }

    /** User or role: the row of its Resources table with the Name, or null. */
    private Obj resource(Obj owner, Object name) throws MBeanException {
        Obj t = get(((TableRef) owner.atts.get("Resources")).getMoid());
        for (Iterator i = t.children.iterator(); i.hasNext();) {
            Obj r = get((MOID) i.next());
            if (r.atts.get("Name").equals(name)) {
                return r;
            }
        }
        return null;
    }

    /** User or role: setResource(id, data) stores a configuration file; null data removes it. */
    private Object setResource(Obj owner, Object[] args) throws MBeanException {
        Obj r = resource(owner, args[0]);
        MOID table = ((TableRef) owner.atts.get("Resources")).getMoid();
        if (args[1] == null) {
            if (r == null) {
                throw new MBeanException("No configuration file " + args[0]);
            }
            remove(r.moid);
            send(new TableAlteredNotification(table, r.moid, TableAlteredNotification.ROW_REMOVED));
            return null;
        }
        if (r == null) {
            r = get(addChild(get(table), USERMGT + "Resource", "Resource"));
            r.atts.put("Name", args[0]);
        }
        r.atts.put("LastModified", new Date());
        r.atts.put("Data", args[1]);
        send(new TableAlteredNotification(table, r.moid, TableAlteredNotification.ROW_CHANGED));
        return null;
    }

    /** User or role: getResource(id) gives the configuration file, or null. */
    private Object getResource(Obj owner, Object[] args) throws MBeanException {
        Obj r = resource(owner, args[0]);
        return r == null ? null : r.atts.get("Data");
    }

    /**
     * Table object: addRow(AttributeList) adds a row of its RowClass, the attributes not given with
     * the defaults of its constraints (an enum given by value gets their labels); a taken UserName
     * is refused.
     */
    private Object addRow(Obj table, Object[] args) throws MBeanException {
        AttributeList l = (AttributeList) args[0];
        Object name = l.getValue("UserName");
        for (Iterator i = table.children.iterator(); name != null && i.hasNext();) {
            if (name.equals(get((MOID) i.next()).atts.get("UserName"))) {
                throw new MBeanException("The user name '" + name + "' is already taken");
            }
        }
        String cls = (String) table.atts.get("RowClass");
        Obj o = get(addChild(table, cls, cls.substring(cls.lastIndexOf('.') + 1)));
        Map cons = constraints.containsKey(cls) ? getConstraints(o.moid) : new LinkedHashMap();
        for (Iterator i = cons.entrySet().iterator(); i.hasNext();) {
            Map.Entry e = (Map.Entry) i.next();
            o.atts.put(e.getKey(), PropertyConstraint.getConstraintValue((PropertyConstraint) e.getValue()));
        }
        for (int i = 0; i < l.size(); i++) {
            Object v = l.getAttribute(i).getValue();
            Object d = o.atts.get(l.getAttribute(i).getName());
            if (v instanceof AxxEnum && d instanceof AxxEnum) {
                v = new AxxEnum(((AxxEnum) v).value(), (AxxEnumConstraint) ((AxxEnum) d).getConstraint());
            }
            o.atts.put(l.getAttribute(i).getName(), v);
        }
        send(new TableAlteredNotification(table.moid, o.moid, TableAlteredNotification.ROW_ADDED));
        return o.moid;
    }

    /** Element UserManagement: changePassword(old, new) of the logged-on user in its User table. */
    private Object changePassword(Obj um, Object[] args) throws MBeanException {
        Obj t = get(((AttRef) um.atts.get("User")).getMoid());
        for (Iterator i = t.children.iterator(); i.hasNext();) {
            Obj r = get((MOID) i.next());
            if (user.equals(r.atts.get("UserName"))) {
                if (!r.atts.get("Password").equals(args[0])) {
                    throw new MBeanException("The current password is wrong");
                }
                if (args[1] == null || args[1].toString().length() < 6) {
                    throw new MBeanException("The new password must have at least 6 characters");
                }
                r.atts.put("Password", args[1]);
                return null;
            }
        }
        throw new MBeanException("No user " + user + " on the element");
    }

    //
    // The cross-connect fabric's other query kinds and the batch operations. Children of
    // the fabric: standin.xc.Port (Types: the XC types it takes, Layer, Group: the name of its
    // group attribute, GroupConstraint: the value constraint of the groups) gives the ports of
    // kind type+100; a standin.xc.CrossConnect (Kind = its type 0..13) belongs to the ports its TPs (A, B, Protection,
    // A1, A2, B1, B2, Legs: strings "<port> <tp>") start with; a free TP is Kind 10000 (A, and
    // Context for an internal TP) and is free while no XC uses it; a TP context is Kind
    // 30000/50000/60000/80000 with its child contexts as children. XCFabric attributes: XcTypes
    // (kind 20000), Resources (the total of kind 40000), Select<type> (columns "Name:type:access").
    // A Kind 0 XC with an empty B is a free WAN channel: listed without Id.
    //

    private static final String XC_TP = "no.dravivio.im.common.SPCBKLM";

    private Object xcQuery(Obj fabric, int kind, String[] select, AttributeList where) throws MBeanException {
        List items = new ArrayList();
        if (kind == 20000) {
            for (Iterator i = ((List) fabric.atts.get("XcTypes")).iterator(); i.hasNext();) {
                items.add(Integer.valueOf((String) i.next()));
            }
        } else if (kind == 40000) {
            int used = 0;
            for (Iterator i = fabric.children.iterator(); i.hasNext();) {
                used += isXc(get((MOID) i.next())) ? 1 : 0;
            }
            items.add(report(new Object[] {"Total", fabric.atts.get("Resources"), "Used", Integer.valueOf(used)}));
        } else if (kind >= 100 && kind < 200) {
            for (Iterator i = fabric.children.iterator(); i.hasNext();) {
                Obj p = get((MOID) i.next());
                if (p.moid.getClassname().equals("standin.xc.Port") && ((List) p.atts.get("Types")).contains(String.valueOf(kind - 100))) {
                    items.add(portInfo(fabric, p, kind - 100));
                }
            }
        } else if (kind == 30000 || kind == 50000 || kind == 60000 || kind == 80000) {
            for (Iterator i = fabric.children.iterator(); i.hasNext();) {
                Obj c = get((MOID) i.next());
                if (Integer.valueOf(kind).equals(c.atts.get("Kind")) && matches(c, where)) {
                    MoAttributeList l = new MoAttributeList(c.moid);
                    MOIDList childs = new MOIDList();
                    for (Iterator j = c.children.iterator(); j.hasNext();) {
                        childs.add((MOID) j.next());
                    }
                    l.add(new no.dravivio.mgt.Attribute("childs", childs));
                    items.add(l);
                }
            }
        } else {
            Map types = columnTypes(fabric, kind);
            java.util.Set used = kind == 10000 ? usedTps(fabric) : null;
            for (Iterator i = fabric.children.iterator(); i.hasNext();) {
                Obj o = get((MOID) i.next());
                if (!Integer.valueOf(kind).equals(o.atts.get("Kind")) || !matches(o, where)
                        || used != null && used.contains(o.atts.get("A"))) {
                    continue;
                }
                AttributeList row = new AttributeList();
                if (!isWanChannel(o) || !isEmpty(o.atts.get("B"))) {
                    row.add("Id", o.moid);
                }
                List cols = select != null ? Arrays.asList(select) : new ArrayList(o.atts.keySet());
                for (Iterator c = cols.iterator(); c.hasNext();) {
                    String n = (String) c.next();
                    if (!n.equals("Id") && !n.equals("Kind")) {
                        row.add(n, toClient(o, n, o.atts.get(n), (String) types.get(n)));
                    }
                }
                items.add(row);
            }
        }
        return new AxxIterator(items);
    }

    /** A port of a type: its groups (an enum of the group constraint) and the columns of each. */
    private Object portInfo(Obj fabric, Obj p, int type) throws MBeanException {
        AxxEnumConstraint gc = (AxxEnumConstraint) valueConstraints.get(p.atts.get("GroupConstraint"));
        String[] labels = gc.getLabels();
        Map info = new LinkedHashMap();
        MBeanAttributeInfo[] cols = (MBeanAttributeInfo[]) getSelectInfo(fabric, new Object[] {Integer.valueOf(type)});
        for (int i = 0; i < labels.length; i++) {
            info.put(Integer.valueOf(gc.getValue(labels[i])), cols);
        }
        info.put(Integer.valueOf(-777), getSelectInfo(fabric, new Object[] {Integer.valueOf(-777)}));
        return new no.dravivio.im.common.xc.PortInfo(p.moid, (MOID) p.atts.get("PortId"), p.atts.get("Layer"),
                new no.dravivio.mgt.Attribute((String) p.atts.get("Group"), new AxxEnum(gc.getValue(labels[0]), gc)), info);
    }

    /** Column name to value type of the XC (or free TP) kind, from Select<kind>. */
    private Map columnTypes(Obj fabric, int kind) {
        Map m = new LinkedHashMap();
        List names = (List) fabric.atts.get("Select" + kind);
        for (int i = 0; names != null && i < names.size(); i++) {
            String[] spec = ((String) names.get(i)).split(":");
            m.put(spec[0], spec.length > 1 ? spec[1] : null);
        }
        return m;
    }

    /** Whether an object has the where values: PortId by its TPs, enums (groups) by their value. */
    private boolean matches(Obj o, AttributeList where) {
        for (int j = 0; where != null && j < where.size(); j++) {
            String n = where.getAttribute(j).getName();
            Object v = where.getAttribute(j).getValue();
            if (n.equals("PortId") && isXc(o)) {
                if (!tps(o).toString().contains("[" + get(v) + " ") && !tps(o).toString().contains(", " + get(v) + " ")) {
                    return false;
                }
            } else if (n.equals("TpContext") && o.atts.containsKey("TpContext")) {
                Object c = o.atts.get("TpContext");
                Obj ctx = (Obj) objects.get(v);
                if (!v.equals(c) && (ctx == null || !ctx.children.contains(c))) {
                    return false;
                }
            } else if ((o.atts.containsKey(n) || v instanceof AxxEnum) && !same(o.atts.get(n), v)) {
                // a group (an enum) is one the object must be in
                return false;
            }
        }
        return true;
    }

    /** The name of a port object for TP prefixes. */
    private String get(Object portMoid) {
        Obj p = (Obj) objects.get(portMoid);
        return p == null ? String.valueOf(portMoid) : p.moid.getName();
    }

    private static boolean same(Object a, Object b) {
        if (a instanceof AxxEnum || b instanceof AxxEnum) {
            return enumValue(a) == enumValue(b);
        }
        return String.valueOf(a).equals(String.valueOf(b));
    }

    private static int enumValue(Object o) {
        return o instanceof AxxEnum ? ((AxxEnum) o).value() : o instanceof Number ? ((Number) o).intValue() : Integer.MIN_VALUE;
    }

    private static boolean isXc(Obj o) {
        Object k = o.atts.get("Kind");
        return k instanceof Integer && ((Integer) k).intValue() < 20 && o.moid.getClassname().equals("standin.xc.CrossConnect");
    }

    private static boolean isWanChannel(Obj o) {
        return Integer.valueOf(0).equals(o.atts.get("Kind"));
    }

    private static boolean isEmpty(Object v) {
        return v == null || v.toString().length() == 0;
    }

    private static void clearWanChannel(Obj o) {
        o.atts.put("B", "");
        o.atts.remove("Protection");
        o.atts.remove("InternalTp");
    }

    private static final String[] TP_COLS = {"A", "B", "Protection", "A1", "A2", "B1", "B2", "InternalTp"};

    /** The TP names an XC uses. */
    private List tps(Obj o) {
        List l = new ArrayList();
        for (int i = 0; i < TP_COLS.length; i++) {
            if (!isEmpty(o.atts.get(TP_COLS[i]))) {
                l.add(o.atts.get(TP_COLS[i]).toString());
            }
        }
        if (o.atts.get("Legs") instanceof List) {
            l.addAll((List) o.atts.get("Legs"));
        }
        return l;
    }

    private java.util.Set usedTps(Obj fabric) throws MBeanException {
        java.util.Set s = new java.util.HashSet();
        for (Iterator i = fabric.children.iterator(); i.hasNext();) {
            Obj o = get((MOID) i.next());
            if (isXc(o)) {
                s.addAll(tps(o));
            }
        }
        return s;
    }

    /** A stored value as the client gets it: TP names as TP objects of the column's class, legs as rows. */
    private Object toClient(Obj o, String n, Object v, String type) {
        if (n.equals("Legs")) {
            List legs = v instanceof List ? (List) v : new ArrayList();
            AttributeList[] rows = new AttributeList[legs.size()];
            for (int i = 0; i < rows.length; i++) {
                rows[i] = report(new Object[] {"Id", new MOID("standin.xc.Leg", o.moid.getName() + "-" + (i + 1), o.moid.getResourceId()),
                    "B", new no.dravivio.im.common.SPDCBKLM((String) legs.get(i))});
            }
            return rows;
        }
        if (v instanceof AxxEnum) {
            return ((AxxEnum) v).clone();
        }
        if (n.equals("A") && o.atts.containsKey("Context")) {
            return new no.dravivio.im.common.StructureContextedTp((String) v, new no.dravivio.im.common.SPCBKLM((String) o.atts.get("Context")));
        }
        if (type != null && type.startsWith("no.dravivio.im.common.SP") && (v == null || v instanceof String)) {
            try {
                return Class.forName(type).getConstructor(new Class[] {String.class}).newInstance(new Object[] {v});
            } catch (Exception e) {
                return v;
            }
        }
        return v;
    }

    /** A value from the client as stored: TPs by name, legs as the list of their B names. */
    private static Object fromClient(Object v) {
        if (v instanceof no.dravivio.im.common.SPContainerId) {
            return v.toString();
        }
        if (v instanceof AttributeList[]) {
            List l = new ArrayList();
            AttributeList[] rows = (AttributeList[]) v;
            for (int i = 0; i < rows.length; i++) {
                if (!isEmpty(rows[i].getValue("B"))) {
                    l.add(rows[i].getValue("B").toString());
                }
            }
            return l;
        }
        if (v instanceof AxxEnum) {
            return ((AxxEnum) v).clone();
        }
        return v;
    }

    /**
     * batchCreate(type, rows, feedback): a new XC of the type for each row (a WAN channel row sets
     * that channel); a TP another XC uses is refused. Gives the created rows with their Id.
     */
    private Object batchCreate(Obj fabric, Object[] args) throws MBeanException {
        int type = ((Integer) args[0]).intValue();
        AttributeList[] rows = (AttributeList[]) args[1];
        List created = new ArrayList();
        for (int r = 0; r < rows.length; r++) {
            java.util.Set used = usedTps(fabric);
            Obj o = null;
            if (type == 0) {
                for (Iterator i = fabric.children.iterator(); o == null && i.hasNext();) {
                    Obj c = get((MOID) i.next());
                    if (isWanChannel(c) && same(c.atts.get("A"), rows[r].getValue("A"))) {
                        o = c;
                    }
                }
                if (o == null || !isEmpty(o.atts.get("B"))) {
                    throw new MBeanException("No free WAN channel " + rows[r].getValue("A"));
                }
                used.remove(o.atts.get("A"));
            } else {
                o = get(addChild(fabric, "standin.xc.CrossConnect", "XC"));
                o.atts.put("Kind", Integer.valueOf(type));
            }
            for (int i = 0; i < rows[r].size(); i++) {
                String n = rows[r].getAttribute(i).getName();
                Object v = fromClient(rows[r].getAttribute(i).getValue());
                if (!n.equals("Id") && v != null) {
                    o.atts.put(n, v);
                }
            }
            List tps = tps(o);
            for (Iterator i = tps.iterator(); i.hasNext();) {
                Object tp = i.next();
                if (used.contains(tp) || tps.indexOf(tp) != tps.lastIndexOf(tp)) {
                    if (type == 0) {
                        clearWanChannel(o);
                    } else {
                        remove(o.moid);
                    }
                    throw new MBeanException("The TP " + tp + (used.contains(tp) ? " is used by another cross-connect"
                            : " is used twice by the cross-connect"));
                }
            }
            AttributeList row = new AttributeList();
            row.add("Id", o.moid);
            Map types = columnTypes(fabric, type);
            for (Iterator i = o.atts.keySet().iterator(); i.hasNext();) {
                String n = (String) i.next();
                if (!n.equals("Kind")) {
                    row.add(n, toClient(o, n, o.atts.get(n), (String) types.get(n)));
                }
            }
            created.add(row);
        }
        return new AxxIterator(created);
    }

    /**
     * batchSet(changes, feedback): sets the attributes of the XCs; a change that uses a TP another
     * XC uses, or one TP twice, is refused, and nothing of the batch is kept. Gives the changes.
     */
    private Object batchSet(Obj fabric, Object[] args) throws MBeanException {
        MoAttributeList[] changes = (MoAttributeList[]) args[0];
        Map olds = new LinkedHashMap();
        for (int c = 0; c < changes.length; c++) {
            if (!fabric.children.contains(changes[c].getMOID())) {
                putBack(olds);
                throw new MBeanException("No cross-connect " + changes[c].getMOID());
            }
            Obj o = get(changes[c].getMOID());
            java.util.Set used = usedTps(fabric);
            used.removeAll(tps(o));
            if (!olds.containsKey(o)) {
                olds.put(o, new LinkedHashMap(o.atts));
            }
            AttributeList l = changes[c].getAttributeList();
            for (int i = 0; i < l.size(); i++) {
                o.atts.put(l.getAttribute(i).getName(), fromClient(l.getAttribute(i).getValue()));
            }
            List tps = tps(o);
            for (Iterator i = tps.iterator(); i.hasNext();) {
                Object tp = i.next();
                if (used.contains(tp) || tps.indexOf(tp) != tps.lastIndexOf(tp)) {
                    putBack(olds);
                    throw new MBeanException("The TP " + tp + (used.contains(tp) ? " is used by another cross-connect"
                            : " is used twice by the cross-connect"));
                }
            }
        }
        return new AxxIterator(Arrays.asList(changes));
    }

    /** Puts back the attributes the XCs of a refused batch had before it. */
    private static void putBack(Map olds) {
        for (Iterator i = olds.entrySet().iterator(); i.hasNext();) {
            Map.Entry e = (Map.Entry) i.next();
            ((Obj) e.getKey()).atts = (Map) e.getValue();
        }
    }

    //
    // Ethernet services (ethernet developer). The WorkflowManager's "ESC" workflow is the ethernet
    // service wizard's: TASK_SELECTION (NE, SelectedTask 1 UNI, 2 Ethernet service), the UNI
    // activities, the service activities and SUMMARY; which of them apply follows the task and
    // the element's model (feature model_1_4_0: L2CP ranges, UNI2, TRANSPORT, BWP2; else
    // L2CP_SINGLE, UNI1, BWP). Its values start from defaults worked out from the element's
    // EthernetServicesHandler (Ethernet ports ETHPort, the UNI and EVC tables, profile tables);
    // set("CLEAR_VALUE", key) drops a value to be worked out again, set("ADD_ROW", table) and
    // set("DELETE_ROW", id) add and remove table rows, and set(rowId, column, value) sets a cell
    // (tables are Lists of row Maps, each with its "Id"). A value refused puts the current
    // activity in ERROR with its error text. commit carries the work out on the element step by
    // step, reporting to an IMultiStatusFeedback, which on a failure chooses retry, rollback or
    // continue. Value constraints are those named "ESC.*" in the data file.
    //

    private static final String ES = "no.dravivio.im.tech.es.";
    private static final String UNI = "no.dravivio.im.vines.es.UNI";
    private static final String EVC = "no.dravivio.im.vines.es.EVC";

    private static boolean isEsc(Obj e) {
        return "ESC".equals(e.atts.get("Workflow"));
    }

    private AxxEnumConstraint escEnum(String name) {
        return (AxxEnumConstraint) valueConstraints.get("ESC." + name);
    }

    private AxxEnum escEnum(String name, int value) {
        return new AxxEnum(value, escEnum(name));
    }

    private static int escValue(Map d, String key) {
        Object v = d.get(key);
        return v instanceof AxxEnum ? ((AxxEnum) v).value() : v instanceof Integer ? ((Integer) v).intValue() : 0;
    }

    /** The EthernetServicesHandler of the element, or null. */
    private Obj escHandler(MOID ne) {
        for (Iterator i = store().values().iterator(); i.hasNext();) {
            Obj o = (Obj) i.next();
            if (o.moid.getClassname().equals(ES + "EthernetServicesHandler") && o.moid.getResourceId().equals(ne.getResourceId())) {
                return o;
            }
        }
        return null;
    }

    /** The children of a class of the handler's child of class table (the handler's own with null). */
    private List escChildren(Obj h, String table, String cls) throws MBeanException {
        Obj t = table == null ? h : get(child(h, ES + table));
        List l = new ArrayList();
        for (Iterator i = t.children.iterator(); i.hasNext();) {
            MOID m = (MOID) i.next();
            if (m.getClassname().equals(cls)) {
                l.add(get(m));
            }
        }
        return l;
    }

    /** The UNI using a port, or null. */
    private Obj escUniOn(Obj h, Object port) throws MBeanException {
        for (Iterator i = escChildren(h, "UNITable", UNI).iterator(); i.hasNext();) {
            Obj u = (Obj) i.next();
            if (port != null && port.equals(u.atts.get("Port"))) {
                return u;
            }
        }
        return null;
    }

    /** The element's model: whether it has the feature model_1_4_0. */
    private boolean escV2(Map d) {
        Ne ne = d.get("NE") == null ? null : (Ne) nes.get(((MOID) d.get("NE")).getResourceId());
        return ne != null && ne.features.contains("model_1_4_0");
    }

    /** The row of any table of the workflow with that Id, or null. */
    private static Map escRow(Obj e, Object id) {
        for (Iterator i = data(e).values().iterator(); i.hasNext();) {
            Object v = i.next();
            for (Iterator r = v instanceof List ? ((List) v).iterator() : new ArrayList().iterator(); r.hasNext();) {
                Object row = r.next();
                if (row instanceof Map && id.equals(((Map) row).get("Id"))) {
                    return (Map) row;
                }
            }
        }
        return null;
    }

    private static Map escRowOf(Object[] kv) {
        Map row = new LinkedHashMap();
        for (int i = 0; i < kv.length; i += 2) {
            row.put(kv[i], kv[i + 1]);
        }
        return row;
    }

    /** WFEngine set for ESC: a value, a pseudo-key or a cell; then defaults and checks. */
    private void escSet(Obj e, Object[] args) throws MBeanException {
        Map d = data(e);
        int n = args.length;
        Object value = copy(args[n - 1]);
        if (n > 2 && args[0] != null) {
            Map row = escRow(e, args[0]);
            if (row == null) {
                throw new MBeanException("No row " + args[0]);
            }
            row.put(args[1], value);
            if (args[1].equals("UNI")) {
                // another UNI: its CE VLAN ranges
                row.put("CeVlans", escCeVlans(e, escHandler((MOID) d.get("NE")), escUniOf(row)));
            }
        } else {
            String id = (String) args[n - 2];
            if (id.equals("CLEAR_VALUE")) {
                d.remove(value);
            } else if (id.equals("ADD_ROW")) {
                escAddRow(e, (String) value);
            } else if (id.equals("DELETE_ROW")) {
                for (Iterator i = d.values().iterator(); i.hasNext();) {
                    Object v = i.next();
                    if (v instanceof List) {
                        ((List) v).remove(escRow(e, value));
                    }
                }
            } else {
                Object old = d.put(id, value);
                if (id.equals("NE") && (value == null || !value.equals(old))) {
                    // another element: its values start anew
                    d.keySet().retainAll(Arrays.asList(new String[] {"NE", "SelectedTask", "SystemBridgeMode"}));
                } else if (id.equals("UniPort")) {
                    d.remove("UniPortInfo");
                } else if (id.equals("UniLayer")) {
                    d.remove("L2cpTunnelMode");
                    d.remove("UNI_L2CP_Settings");
                    d.remove("UNI_L2CP_Settings_Single");
                } else if (id.equals("EsTransportType") && (value == null || !value.equals(old))) {
                    // another transport type: the transports of that type
                    d.remove("EsTransport");
                }
            }
        }
        escDefaults(e);
        escCheck(e);
    }

    /** Puts a value when the key has none. */
    private static void escPut(Map d, String key, Object value) {
        if (d.get(key) == null && value != null) {
            d.put(key, value);
        }
    }

    /** Works out the values missing: defaults from the element, and those following other values. */
    private void escDefaults(Obj e) throws MBeanException {
        Map d = data(e);
        escPut(d, "SelectedTask", escEnum("SelectedTask", 1));
        escPut(d, "SystemBridgeMode", Integer.valueOf(1));
        Obj h = d.get("NE") == null ? null : escHandler((MOID) d.get("NE"));
        if (h == null) {
            return;
        }
        // UNI basic
        escPut(d, "UniName", "");
        if (d.get("UniPort") == null) {
            List free = new ArrayList();
            for (Iterator i = escChildren(h, null, ES + "ETHPort").iterator(); i.hasNext();) {
                Obj p = (Obj) i.next();
                if (escUniOn(h, p.moid) == null) {
                    AttributeList l = new AttributeList();
                    l.add("Port", p.moid);
                    l.add("Type", p.atts.get("Type"));
                    free.add(l);
                }
            }
            d.put("UniPort", new no.dravivio.common.val.AxxObjectEnum(new no.dravivio.common.val.AxxObjectEnumConstraint(free.toArray()),
                    null, free.isEmpty() ? null : free.get(0)));
        }
        Obj port = escPort(d);
        escPut(d, "UniPortInfo", port == null ? "No free Ethernet port" : port.moid.getName() + ": " + port.atts.get("Type")
                + ", " + port.atts.get("Speed") + ", " + port.atts.get("Description"));
        escPut(d, "UniLayer", escEnum("UniLayer", 2));
        escPut(d, "UniBundling", escEnum("UniBundling", 1));
        escPut(d, "UniUntaggedVlan", Integer.valueOf(1));
        escPut(d, "UniDefaultPortPriority", escEnum("Priority", 0));
        int layer = escValue(d, "UniLayer");
        AxxEnumConstraint fc = escEnum(layer == 1 ? "FlowClassification1" : "FlowClassification2");
        if (d.get("UniFlowClassification") == null || fc.getId(escValue(d, "UniFlowClassification")) == null) {
            d.put("UniFlowClassification", fc.getAxxValueSet()[0]);
        }
        escPut(d, "UniBcStormProtection", escEnum("OnOff", 2));
        escPut(d, "UniMcStormProtection", escEnum("OnOff", 2));
        escPut(d, "UniBcMaxPackets", Integer.valueOf(1000));
        escPut(d, "UniMcMaxPackets", Integer.valueOf(1000));
        // UNI L2CP: port based UNIs tunnel the protocols, VLAN based ones peer
        escPut(d, "L2cpTunnelMode", escEnum("L2cpTunnelMode", layer == 1 ? 3 : 2));
        if (d.get("UNI_L2CP_Settings") == null) {
            List rows = new ArrayList();
            int[][] ranges = {{0, 15}, {16, 16}, {32, 47}};
            for (int i = 0; i < 3; i++) {
                rows.add(escRowOf(new Object[] {"Id", "L2CP-" + (i + 1), "Use", Boolean.FALSE, "Range", "Range " + (i + 1),
                    "From", Integer.valueOf(ranges[i][0]), "To", Integer.valueOf(ranges[i][1]), "Disposition", escEnum("Disposition", layer == 1 ? 3 : 1)}));
            }
            rows.add(escRowOf(new Object[] {"Id", "L2CP-4", "Use", Boolean.TRUE, "Range", "Others", "From", null, "To", null,
                "Disposition", escEnum("Disposition", 1)}));
            d.put("UNI_L2CP_Settings", rows);
        }
        if (d.get("UNI_L2CP_Settings_Single") == null) {
            List rows = new ArrayList();
            AxxEnum[] protocols = escEnum("Protocol").getAxxValueSet();
            for (int i = 0; i < protocols.length; i++) {
                rows.add(escRowOf(new Object[] {"Id", "L2CPS-" + (i + 1), "Protocol", protocols[i], "Disposition",
                    escEnum("Disposition", layer == 1 || protocols[i].getLabel().equals("MAC Pause") ? 1 : 2)}));
            }
            d.put("UNI_L2CP_Settings_Single", rows);
        }
        escServiceDefaults(e, h);
    }

    /** The port the UNI is to use, or null. */
    private Obj escPort(Map d) throws MBeanException {
        Object l = d.get("UniPort") == null ? null : ((no.dravivio.common.val.AxxObjectEnum) d.get("UniPort")).getLabel();
        return l instanceof AttributeList ? get((MOID) ((AttributeList) l).getValue("Port")) : null;
    }

    /** Which activities apply: those of the task, of the element's model. */
    private boolean escApplies(Obj e, String a) {
        Map d = data(e);
        int task = escValue(d, "SelectedTask");
        boolean v2 = escV2(d);
        if (a.startsWith("CREATE_UNI")) {
            return task == 1 && (a.equals("CREATE_UNI") || a.equals("CREATE_UNI_L2CP") == v2);
        }
        if (a.startsWith("CREATE_ES_")) {
            return task == 2 && (a.equals("CREATE_ES_BASIC") || a.equals("CREATE_ES_L2CP")
                    || (a.equals("CREATE_ES_UNI2") || a.equals("CREATE_ES_TRANSPORT") || a.equals("CREATE_ES_BWP2")) == v2);
        }
        return true;
    }

    /** Checks the values of the current activity: its error texts, and ERROR when one is refused. */
    private void escCheck(Obj e) throws MBeanException {
        Map d = data(e);
        String cur = (String) e.atts.get("Current");
        Obj h = d.get("NE") == null ? null : escHandler((MOID) d.get("NE"));
        String err = null;
        if (cur.equals("TASK_SELECTION")) {
            err = h == null ? "Select a network element with Ethernet services" : escValue(d, "SelectedTask") == 2
                    && escChildren(h, "UNITable", UNI).isEmpty() ? "The network element has no UNIs" : null;
        } else if (cur.equals("CREATE_UNI")) {
            String name = (String) d.get("UniName");
            err = name == null || name.trim().length() == 0 ? "The UNI must have a name."
                    : queryMBeans(new MOID(UNI, name.trim(), null)).size() > 0 ? "The name " + name.trim() + " is already used by a UNI."
                    : escPort(d) == null ? "There is no free Ethernet port for a UNI." : null;
            if (err == null && (d.get("UniUntaggedVlan") == null || ((Integer) d.get("UniUntaggedVlan")).intValue() < 1
                    || ((Integer) d.get("UniUntaggedVlan")).intValue() > 4094)) {
                err = "The untagged VLAN ID must be 1 to 4094.";
            }
            d.put("UniName_Err", err);
        } else if (cur.equals("CREATE_UNI_L2CP")) {
            err = escCheckRanges((List) d.get("UNI_L2CP_Settings"));
            d.put("UNI_L2CP_SettingsError", err);
        } else if (cur.equals("SUMMARY")) {
            escSummary(e);
        } else {
            err = escCheckService(e, cur);
        }
        if (!"DONE".equals(states(e).get(cur))) {
            states(e).put(cur, err == null ? "ACTIVE" : "ERROR");
        }
    }

    /** The ranges in use must lie within 00 to 2F, from not after to, and not overlap. */
    private static String escCheckRanges(List rows) {
        List used = new ArrayList();
        for (Iterator i = rows.iterator(); i.hasNext();) {
            Map r = (Map) i.next();
            if (!Boolean.TRUE.equals(r.get("Use")) || r.get("From") == null && "Others".equals(r.get("Range"))) {
                continue;
            }
            int from = r.get("From") == null ? -1 : ((Integer) r.get("From")).intValue();
            int to = r.get("To") == null ? -1 : ((Integer) r.get("To")).intValue();
            if (from < 0 || to > 0x2F || from > to) {
                return r.get("Range") + ": the range must lie within 00 and 2F, From not after To.";
            }
            for (Iterator u = used.iterator(); u.hasNext();) {
                int[] o = (int[]) u.next();
                if (from <= o[1] && o[0] <= to) {
                    return r.get("Range") + " overlaps another range.";
                }
            }
            used.add(new int[] {from, to});
        }
        return null;
    }

    /** SUMMARY: what Finish will do. */
    private void escSummary(Obj e) throws MBeanException {
        Map d = data(e);
        MOID ne = (MOID) d.get("NE");
        StringBuffer sb = new StringBuffer();
        if (escValue(d, "SelectedTask") == 1) {
            Obj port = escPort(d);
            sb.append("A UNI named ").append(d.get("UniName")).append(" will be created on port ").append(port.moid.getName())
                .append(" of ").append(ne.getName()).append(".\n\nLayer: ").append(d.get("UniLayer"))
                .append("\nService multiplexing/bundling: ").append(d.get("UniBundling"))
                .append("\nUntagged VLAN ID: ").append(d.get("UniUntaggedVlan"))
                .append("\nDefault port priority: ").append(d.get("UniDefaultPortPriority"))
                .append("\nFlow classification: ").append(d.get("UniFlowClassification"))
                .append("\nL2CP tunnel mode: ").append(d.get("L2cpTunnelMode"));
        } else {
            escServiceSummary(d, sb);
        }
        d.put("SummaryText", sb.toString());
    }

    /** Answers from the user come back here while the commit waits (without holding the store). */
    private Object escAnswer;

    /**
     * Asks the feedback how to go on after a step failed, from another thread, and waits for the
     * answer giving up the lock of the store meanwhile (the user's choice may take a while).
     */
    private synchronized int escAsk(final no.dravivio.im.common.feedback.IMultiStatusFeedback f, final MOID ne, final String err) {
        escAnswer = null;
        new Thread("ESC error handling") {
            public void run() {
                int a = f.requestErrorHandling(ne, 1, err, "Retry, roll back or continue", null, null);
                synchronized (ManagementServerStandIn.this) {
                    escAnswer = Integer.valueOf(a);
                    ManagementServerStandIn.this.notifyAll();
                }
            }
        }.start();
        while (escAnswer == null) {
            try {
                wait();
            } catch (InterruptedException x) {
                return no.dravivio.im.common.feedback.IMultiStatusFeedback.ROLLBACK;
            }
        }
        return ((Integer) escAnswer).intValue();
    }

    private static void escReport(IStatusFeedback f, no.dravivio.common.val.ProcessStatus ps) {
        if (f instanceof no.dravivio.im.common.feedback.IMultiStatusFeedback) {
            ((no.dravivio.im.common.feedback.IMultiStatusFeedback) f).setProcessStatus((no.dravivio.common.val.ProcessStatus) copy(ps));
        } else {
            f.setStatusText(ps.getMsg());
            f.setStatusProgress(ps.getProgress());
        }
    }

    /**
     * WFEngine commit for ESC: creates the UNI (task 1) or the Ethernet service (task 2) on the
     * element step by step. A step that fails asks the feedback: retry does it again, rollback
     * undoes the steps done, continue goes on without it. SUMMARY ends DONE, or ERROR when a step
     * was left out or rolled back, so that Finish may be pressed again.
     */
    private Object escCommit(Obj e, IStatusFeedback f) throws MBeanException {
        Map d = data(e);
        String cur = (String) e.atts.get("Current");
        MOID ne = (MOID) d.get("NE");
        if (!cur.equals("SUMMARY")) {
            f.setStatusText("The workflow is at " + cur + ", not at its end");
            return null;
        }
        boolean uni = escValue(d, "SelectedTask") == 1;
        no.dravivio.common.val.ProcessStatus ps = new no.dravivio.common.val.ProcessStatus(ne);
        ps.setStatus(1);
        ps.setMsg(uni ? "Creating UNI " + d.get("UniName") : "Creating Ethernet service " + d.get("EsName"));
        escReport(f, ps);
        List steps = uni ? Arrays.asList(new String[] {"UNI", "L2CP"}) : escServiceSteps(d);
        List done = new ArrayList();
        boolean skipped = false;
        for (int s = 0; s < steps.size(); s++) {
            String err;
            while ((err = escStep(e, (String) steps.get(s), done)) != null) {
                ps.setMsg(err);
                escReport(f, ps);
                int a = f instanceof no.dravivio.im.common.feedback.IMultiStatusFeedback
                        ? escAsk((no.dravivio.im.common.feedback.IMultiStatusFeedback) f, ne, err) : 1;
                if (a == 1) {
                    for (int i = done.size() - 1; i >= 0; i--) {
                        MOID m = (MOID) done.get(i);
                        if (store().containsKey(m)) {
                            Obj parent = parentOf(m);
                            deleteRow(parent, new Object[] {m});
                        }
                    }
                    ps.setStatus(3);
                    ps.setMsg("Rolled back: " + err);
                    ps.setErrorDescription(err);
                    escReport(f, ps);
                    states(e).put(cur, "ERROR");
                    return null;
                }
                if (a == 2) {
                    skipped = true;
                    ps.setErrorDescription(err);
                    break;
                }
                ps.setMsg("Retrying: " + err);
                escReport(f, ps);
            }
            ps.setProgress((s + 1) * 100 / steps.size());
            escReport(f, ps);
        }
        ps.setStatus(skipped ? 3 : 2);
        ps.setMsg(skipped ? "Finished with errors" : uni ? "UNI " + d.get("UniName") + " created" : "Ethernet service " + d.get("EsName") + " created");
        escReport(f, ps);
        states(e).put(cur, skipped ? "ERROR" : "DONE");
        return null;
    }

    /** Does a step of the commit on the element; the error, or null when done. */
    private String escStep(Obj e, String step, List done) throws MBeanException {
        Map d = data(e);
        Obj h = escHandler((MOID) d.get("NE"));
        if (step.equals("UNI")) {
            String name = ((String) d.get("UniName")).trim();
            Obj port = escPort(d);
            if (queryMBeans(new MOID(UNI, name, null)).size() > 0) {
                return "A UNI named " + name + " exists already";
            }
            if (escUniOn(h, port.moid) != null) {
                return "Port " + port.moid.getName() + " is already used by UNI " + escUniOn(h, port.moid).moid.getName();
            }
            Obj table = get(child(h, ES + "UNITable"));
            Obj u = new Obj();
            u.moid = new MOID(UNI, name, h.moid.getResourceId());
            u.atts.put("Id", u.moid);
            u.atts.put("Name", name);
            u.atts.put("Port", port.moid);
            String[] keys = {"Layer", "Bundling", "UntaggedVlan", "DefaultPortPriority", "FlowClassification", "BcStormProtection",
                "BcMaxPackets", "McStormProtection", "McMaxPackets"};
            for (int i = 0; i < keys.length; i++) {
                u.atts.put(keys[i], copy(d.get("Uni" + keys[i])));
            }
            u.atts.put("L2cpTunnelMode", copy(d.get("L2cpTunnelMode")));
            store().put(u.moid, u);
            table.children.add(u.moid);
            done.add(u.moid);
            send(new TableAlteredNotification(table.moid, u.moid, TableAlteredNotification.ROW_ADDED));
            return null;
        }
        if (step.equals("L2CP")) {
            MOID m = new MOID(UNI, ((String) d.get("UniName")).trim(), h.moid.getResourceId());
            if (!store().containsKey(m)) {
                return "The UNI " + m.getName() + " is gone";
            }
            get(m).atts.put("L2CP", copy(d.get(escV2(d) ? "UNI_L2CP_Settings" : "UNI_L2CP_Settings_Single")));
            changed(m, "L2CP", get(m).atts.get("L2CP"));
            return null;
        }
        return escServiceStep(e, h, step, done);
    }

    /** A row Id of a table of the wizard: a MOID of a class of the workflow's tables. */
    private static MOID escId(String cls, Map d, String prefix) {
        int n = d.get("RowCount") == null ? 1 : ((Integer) d.get("RowCount")).intValue() + 1;
        d.put("RowCount", Integer.valueOf(n));
        return new MOID("no.dravivio.im.bs.esc." + cls, prefix + "-" + n, ((MOID) d.get("NE")).getResourceId());
    }

    /** The UNIs of the element as the labels of a UNI column: the UNI and its port. */
    private no.dravivio.common.val.AxxAttributeListEnumConstraint escUniLabels(Obj h) throws MBeanException {
        List l = new ArrayList();
        for (Iterator i = escChildren(h, "UNITable", UNI).iterator(); i.hasNext();) {
            Obj u = (Obj) i.next();
            AttributeList a = new AttributeList();
            a.add("UNI", u.moid);
            a.add("Port", ((MOID) u.atts.get("Port")).getName());
            l.add(a);
        }
        return new no.dravivio.common.val.AxxAttributeListEnumConstraint(l.toArray());
    }

    /** The UNI a row of EsSelectedUnis holds. */
    private static MOID escUniOf(Map row) {
        Object l = row.get("UNI") == null ? null : ((no.dravivio.common.val.AxxObjectEnum) row.get("UNI")).getLabel();
        return l instanceof AttributeList ? (MOID) ((AttributeList) l).getValue("UNI") : null;
    }

    /** The names of the element's bandwidth profiles, then "private profile". */
    private AxxStringEnum escProfiles(Obj h, String table, boolean priv) throws MBeanException {
        List names = new ArrayList();
        names.add("none");
        TableRef ref = (TableRef) h.atts.get(table);
        for (Iterator i = get(ref.getMoid()).children.iterator(); i.hasNext();) {
            names.add(((MOID) i.next()).getName());
        }
        if (priv) {
            names.add("private profile");
        }
        String[] v = (String[]) names.toArray(new String[names.size()]);
        return new AxxStringEnum(v, v, "none");
    }

    /** The CE VLAN ranges of a UNI: those of the EVCs using it (read-only), and a range of this service. */
    private List escCeVlans(Obj e, Obj h, MOID uni) throws MBeanException {
        Map d = data(e);
        List rows = new ArrayList();
        StringBuffer def = new StringBuffer("This EVC(-1)");
        List evcs = escChildren(h, "EVCTable", EVC);
        int used = 0;
        for (int i = 0; i < evcs.size(); i++) {
            def.append('|').append(((Obj) evcs.get(i)).moid.getName()).append('(').append(i + 1).append(')');
        }
        AxxEnumConstraint sc = AxxEnumConstraint.create(def.toString(), "ESC.ServiceId");
        for (int i = 0; i < evcs.size(); i++) {
            for (Iterator u = ((Obj) evcs.get(i)).children.iterator(); u.hasNext();) {
                Obj eu = get((MOID) u.next());
                if (uni != null && uni.equals(eu.atts.get("UNI"))) {
                    for (Iterator c = ((List) eu.atts.get("CeVlans")).iterator(); c.hasNext();) {
                        Map r = new LinkedHashMap((Map) c.next());
                        r.put("Id", escId("ESUNICEVLAN", d, "CeVlan"));
                        r.put("ServiceId", new AxxEnum(i + 1, sc));
                        rows.add(r);
                        used = Math.max(used, ((Integer) r.get("ToCeVlanId")).intValue());
                    }
                }
            }
        }
        rows.add(escRowOf(new Object[] {"Id", escId("ESUNICEVLAN", d, "CeVlan"), "FromCeVlanId", Integer.valueOf(used + 100),
            "ToCeVlanId", Integer.valueOf(used + 100), "ServiceId", new AxxEnum(-1, sc), "RelayCeVlanId", null, "RelayCeVlanEnable", Boolean.FALSE}));
        return rows;
    }

    /** set("ADD_ROW", table): a row of the selected UNIs (the next UNI not chosen) or a CE VLAN range. */
    private void escAddRow(Obj e, String table) throws MBeanException {
        Map d = data(e);
        Obj h = escHandler((MOID) d.get("NE"));
        List rows = (List) d.get(table);
        if (table.equals("EsSelectedUnis")) {
            no.dravivio.common.val.AxxAttributeListEnumConstraint uc = escUniLabels(h);
            Object[] labels = uc.getLabels();
            Object label = null;
            for (int i = 0; i < labels.length && label == null; i++) {
                boolean taken = false;
                for (Iterator r = rows.iterator(); r.hasNext();) {
                    taken |= ((AttributeList) labels[i]).getValue("UNI").equals(escUniOf((Map) r.next()));
                }
                label = taken ? null : labels[i];
            }
            if (label == null) {
                return;
            }
            MOID uni = (MOID) ((AttributeList) label).getValue("UNI");
            List cos = new ArrayList();
            for (int c = 0; c < 4; c++) {
                cos.add(escRowOf(new Object[] {"Id", escId("ESUNIBWPCOS", d, "Cos"), "CosTypeValues", (2 * c) + "-" + (2 * c + 1),
                    "CosTypeValues0to31", (8 * c) + "-" + (8 * c + 7), "CosTypeValues32to63", (32 + 8 * c) + "-" + (32 + 8 * c + 7),
                    "CoSLevel", Integer.valueOf(c), "IngressBandwidthProfile", escProfiles(h, "BandwidthProfile", true), "Bandwidth",
                    escProfiles(h, "BandwidthProfile", true), "PPData", null}));
            }
            rows.add(escRowOf(new Object[] {"Id", escId("ESUNISelection", d, "UNISel"), "UNI", new no.dravivio.common.val.AxxAttributeListEnum(uc, label),
                "TargetRateLimitation", escEnum("TargetRateLimitation", 3), "CosType", escEnum("CosType", 1),
                "EncapsulationLabel", get(uni).atts.get("FlowClassification") == null ? "" : get(uni).atts.get("FlowClassification").toString(),
                "IngressBandwidthProfile", escProfiles(h, "BandwidthProfile", true), "EgressBandwidthProfile", escProfiles(h, "BandwidthProfile", true),
                "IngressPPData", null, "EgressPPData", null, "CoSLevel", Integer.valueOf(0), "CosProfile", escProfiles(h, "CosProfile", false),
                "IngressColourToPriorityMapping", escProfiles(h, "ColourToPriorityProfile", false), "EgressColourToPriorityMapping",
                escProfiles(h, "ColourToPriorityProfile", false), "CeVlans", escCeVlans(e, h, uni), "Cos", cos}));
        } else if (table.equals("EsUniCeVlans") && rows != null) {
            Map last = (Map) rows.get(rows.size() - 1);
            int to = ((Integer) last.get("ToCeVlanId")).intValue() + 1;
            rows.add(escRowOf(new Object[] {"Id", escId("ESUNICEVLAN", d, "CeVlan"), "FromCeVlanId", Integer.valueOf(to), "ToCeVlanId",
                Integer.valueOf(to), "ServiceId", new AxxEnum(-1, (AxxEnumConstraint) ((AxxEnum) last.get("ServiceId")).getConstraint()),
                "RelayCeVlanId", null, "RelayCeVlanEnable", Boolean.FALSE}));
        }
    }

    /** Defaults of the service activities, and the tables that follow the current UNI. */
    private void escServiceDefaults(Obj e, Obj h) throws MBeanException {
        Map d = data(e);
        escPut(d, "EsName", "");
        escPut(d, "EsDescription", "");
        escPut(d, "EsCeIdCosPreservation", escEnum("OnOff", 2));
        escPut(d, "EsSelectedUnis", new ArrayList());
        // the CE VLANs, the BWP CoS rows and the L2CP rows of the UNI chosen in each page's table
        Map cur = d.get("EsCurrentUNI") == null ? null : escRow(e, d.get("EsCurrentUNI"));
        d.put("EsUniCeVlans", cur == null ? null : cur.get("CeVlans"));
        escPut(d, "EsUniCeVlansEditable", Boolean.TRUE);
        escPut(d, "EsUniDefaultCeVlansEditable", Boolean.TRUE);
        escPut(d, "EsUniDefaultCeVlansEnabled", Boolean.FALSE);
        escPut(d, "EsUniDefaultCeVlansServiceId", new AxxEnum(-1, AxxEnumConstraint.create("This EVC(-1)", "ESC.ServiceId")));
        d.put("EsUniServiceMultiplexingBundling", cur == null || escUniOf(cur) == null ? null : get(escUniOf(cur)).atts.get("Bundling"));
        Map bwp = d.get("EsCurrentBWPUNI") == null ? null : escRow(e, d.get("EsCurrentBWPUNI"));
        d.put("EsUNI_BWP_COS", bwp == null ? null : bwp.get("Cos"));
        escPut(d, "EsPrivateBWPTemplate", escProfiles(h, "BandwidthProfile", false));
        String tmpl = ((AxxStringEnum) d.get("EsPrivateBWPTemplate")).value();
        TableRef ref = (TableRef) h.atts.get("BandwidthProfile");
        MOID tm = new MOID(ES + "BandwidthProfile", tmpl, h.moid.getResourceId());
        d.put("EsPrivateBWPTemplateData", store().containsKey(tm) ? new LinkedHashMap(get(tm).atts) : null);
        // transport
        escPut(d, "EsTransportType", escEnum("TransportType", 1));
        if (d.get("EsTransport") == null) {
            List l = new ArrayList();
            AttributeList none = new AttributeList();
            none.add("Transport", "None");
            l.add(none);
            int type = escValue(d, "EsTransportType");
            String cls = type == 1 ? ES + "ETHPort" : type == 2 ? "no.dravivio.im.vines.ethernet.EoSTransport" : "no.dravivio.im.tech.bridge.VLAN";
            for (Iterator i = queryMBeans(new MOID(cls, null, h.moid.getResourceId())).iterator(); i.hasNext();) {
                MOID m = (MOID) i.next();
                if (type != 1 || escUniOn(h, m) == null) {
                    AttributeList a = new AttributeList();
                    a.add("Transport", m);
                    l.add(a);
                }
            }
            d.put("EsTransport", new no.dravivio.common.val.AxxObjectEnum(new no.dravivio.common.val.AxxObjectEnumConstraint(l.toArray()), null, none));
        }
        escPut(d, "EsTransportMemberVlanIds", new java.util.HashMap());
        escPut(d, "EsVlanId", Integer.valueOf(1));
        escPut(d, "EsPushVlanTag", Boolean.TRUE);
        if (d.get("EsCosMapping") == null) {
            String[] names = {"None", "CoS level to 802.1p"};
            Object[] l = new Object[names.length];
            for (int i = 0; i < l.length; i++) {
                AttributeList a = new AttributeList();
                a.add("Mapping", names[i]);
                l[i] = a;
            }
            d.put("EsCosMapping", new no.dravivio.common.val.AxxObjectEnum(new no.dravivio.common.val.AxxObjectEnumConstraint(l), null, l[1]));
        }
        if (d.get("EsCosMappingTo8021p") == null) {
            List rows = new ArrayList();
            for (int c = 0; c < 4; c++) {
                rows.add(escRowOf(new Object[] {"Id", escId("ESCOSLEVELTO802P", d, "CosMap"), "CosLevel", Integer.valueOf(c), "Dot1pPriority",
                    escEnum("Priority", 2 * c)}));
            }
            d.put("EsCosMappingTo8021p", rows);
        }
        // L2CP of the EVC: the selected UNIs, and the dispositions of the one chosen
        List unis = new ArrayList();
        for (Iterator i = ((List) d.get("EsSelectedUnis")).iterator(); i.hasNext();) {
            Map r = (Map) i.next();
            if (r.get("L2cp") == null) {
                List l2 = new ArrayList();
                AxxEnum[] protocols = escEnum("Protocol").getAxxValueSet();
                for (int p = 0; p < protocols.length; p++) {
                    l2.add(escRowOf(new Object[] {"Id", escId("ESEVCL2CP", d, "EvcL2cp"), "Protocol", protocols[p].getLabel(),
                        "RangeInfo", protocols[p].getLabel().equals("Others") ? "01-80-C2-00-00-00 .. 2F" : "", "Disposition", escEnum("Disposition", 3)}));
                }
                r.put("L2cp", l2);
            }
            unis.add(((no.dravivio.common.val.AxxObjectEnum) r.get("UNI")).getLabel());
        }
        d.put("FCP_L2CP_UNIList", unis);
        Map l2 = null;
        Object cl = d.get("EsCurrentL2CPUNI");
        MOID cu = cl instanceof AttributeList ? (MOID) ((AttributeList) cl).getValue("UNI") : null;
        for (Iterator i = ((List) d.get("EsSelectedUnis")).iterator(); i.hasNext();) {
            Map r = (Map) i.next();
            l2 = l2 == null || cu != null && cu.equals(escUniOf(r)) ? r : l2;
        }
        d.put("FCP_L2CP_Settings", l2 == null ? null : l2.get("L2cp"));
    }

    /** Checks the values of a service activity; the error, or null. */
    private String escCheckService(Obj e, String cur) throws MBeanException {
        Map d = data(e);
        List rows = (List) d.get("EsSelectedUnis");
        String err = null;
        if (cur.equals("CREATE_ES_BASIC")) {
            String name = (String) d.get("EsName");
            err = name == null || name.trim().length() == 0 ? "The EVC must have a name."
                    : queryMBeans(new MOID(EVC, name.trim(), null)).size() > 0 ? "The name " + name.trim() + " is already used by an EVC." : null;
            d.put("EsName_Err", err);
        } else if (cur.startsWith("CREATE_ES_UNI")) {
            List seen = new ArrayList();
            for (Iterator i = rows.iterator(); i.hasNext() && err == null;) {
                Map r = (Map) i.next();
                MOID uni = escUniOf(r);
                if (seen.contains(uni)) {
                    err = "The UNI " + uni.getName() + " is in the EVC twice.";
                    break;
                }
                seen.add(uni);
                err = escCheckCeVlans(uni, (List) r.get("CeVlans"), Boolean.TRUE.equals(d.get("EsUniDefaultCeVlansEnabled")));
            }
            err = err == null && rows.isEmpty() ? "Add the UNIs of the EVC." : err;
            d.put("EsUniCeVlansError", err);
        } else if (cur.equals("CREATE_ES_TRANSPORT")) {
            Object v = d.get("EsVlanId");
            err = escValue(d, "EsTransportType") == 2 && (!(v instanceof Integer) || ((Integer) v).intValue() < 0
                    || ((Integer) v).intValue() > 4094) ? "The VLAN ID must be 0 to 4094." : null;
        } else if (cur.startsWith("CREATE_ES_BWP")) {
            for (Iterator i = rows.iterator(); i.hasNext() && err == null;) {
                Map r = (Map) i.next();
                String[][] cols = {{"IngressBandwidthProfile", "IngressPPData", "ingress"}, {"EgressBandwidthProfile", "EgressPPData", "egress"}};
                for (int c = 0; c < cols.length && err == null; c++) {
                    if ("private profile".equals(((AxxStringEnum) r.get(cols[c][0])).value()) && r.get(cols[c][1]) == null) {
                        err = "UNI " + escUniOf(r).getName() + ": give the private " + cols[c][2] + " profile its settings.";
                    }
                }
            }
            d.put("EsUNI_BWP_Error", err);
        }
        return err;
    }

    /** The CE VLAN ranges of a UNI lie within 1 to 4094 and do not overlap; the EVC has one unless by default. */
    private static String escCheckCeVlans(MOID uni, List ranges, boolean byDefault) {
        List used = new ArrayList();
        boolean mine = false;
        for (Iterator i = ranges.iterator(); i.hasNext();) {
            Map r = (Map) i.next();
            Object f = r.get("FromCeVlanId");
            Object t = r.get("ToCeVlanId");
            if (!(f instanceof Integer) || !(t instanceof Integer) || ((Integer) f).intValue() < 1 || ((Integer) t).intValue() > 4094
                    || ((Integer) f).intValue() > ((Integer) t).intValue()) {
                return "UNI " + uni.getName() + ": a CE VLAN range must lie within 1 and 4094, From not after To.";
            }
            int from = ((Integer) f).intValue();
            int to = ((Integer) t).intValue();
            for (Iterator u = used.iterator(); u.hasNext();) {
                int[] o = (int[]) u.next();
                if (from <= o[1] && o[0] <= to) {
                    return "UNI " + uni.getName() + ": CE VLAN IDs " + from + "-" + to + " are mapped already.";
                }
            }
            used.add(new int[] {from, to});
            mine |= ((AxxEnum) r.get("ServiceId")).value() == -1;
        }
        return mine || byDefault ? null : "UNI " + uni.getName() + " maps no CE VLAN IDs to the EVC.";
    }

    private void escServiceSummary(Map d, StringBuffer sb) {
        sb.append("An Ethernet service (EVC) named ").append(d.get("EsName")).append(" will be created on ")
            .append(((MOID) d.get("NE")).getName()).append(".\n\nDescription: ").append(d.get("EsDescription"))
            .append("\nCE VLAN ID/CoS preservation: ").append(d.get("EsCeIdCosPreservation"));
        if (escV2(d)) {
            Object t = ((AttributeList) ((no.dravivio.common.val.AxxObjectEnum) d.get("EsTransport")).getLabel()).getValue("Transport");
            sb.append("\nTransport: ").append(d.get("EsTransportType")).append(' ').append(t instanceof MOID ? ((MOID) t).getName() : t);
        }
        sb.append("\n\nUNIs:");
        for (Iterator i = ((List) d.get("EsSelectedUnis")).iterator(); i.hasNext();) {
            Map r = (Map) i.next();
            sb.append("\n  ").append(escUniOf(r).getName()).append(": rate limitation ").append(r.get("TargetRateLimitation"))
                .append(", ingress profile ").append(r.get("IngressBandwidthProfile")).append(", egress profile ")
                .append(r.get("EgressBandwidthProfile")).append(", ingress C2P ").append(r.get("IngressColourToPriorityMapping"))
                .append(", egress C2P ").append(r.get("EgressColourToPriorityMapping")).append(", CE VLAN IDs");
            for (Iterator c = ((List) r.get("CeVlans")).iterator(); c.hasNext();) {
                Map v = (Map) c.next();
                if (((AxxEnum) v.get("ServiceId")).value() == -1) {
                    sb.append(' ').append(v.get("FromCeVlanId")).append('-').append(v.get("ToCeVlanId"));
                }
            }
        }
    }

    /** The commit of a service: the EVC, then each UNI joins it. */
    private List escServiceSteps(Map d) {
        List l = new ArrayList();
        l.add("EVC");
        for (Iterator i = ((List) d.get("EsSelectedUnis")).iterator(); i.hasNext();) {
            l.add("UNI:" + escUniOf((Map) i.next()));
        }
        return l;
    }

    private String escServiceStep(Obj e, Obj h, String step, List done) throws MBeanException {
        Map d = data(e);
        String name = ((String) d.get("EsName")).trim();
        MOID evc = new MOID(EVC, name, h.moid.getResourceId());
        if (step.equals("EVC")) {
            if (queryMBeans(new MOID(EVC, name, null)).size() > 0) {
                return "An EVC named " + name + " exists already";
            }
            Obj table = get(child(h, ES + "EVCTable"));
            Obj o = new Obj();
            o.moid = evc;
            String[] keys = {"Name", "Description", "CeIdCosPreservation", "TransportType", "Transport", "VlanId", "PushVlanTag"};
            for (int i = 0; i < keys.length; i++) {
                o.atts.put(keys[i], copy(d.get("Es" + keys[i])));
            }
            o.atts.put("Id", evc);
            // the transport chosen, not the wizard's list of choices
            o.atts.put("Transport", ((AttributeList) ((no.dravivio.common.val.AxxObjectEnum) d.get("EsTransport")).getLabel()).getValue("Transport"));
            o.atts.put("CosMapping", copy(d.get("EsCosMappingTo8021p")));
            store().put(evc, o);
            table.children.add(evc);
            done.add(evc);
            send(new TableAlteredNotification(table.moid, evc, TableAlteredNotification.ROW_ADDED));
            return null;
        }
        MOID uni = MOID.createMOID(step.substring(4));
        if (!store().containsKey(evc)) {
            return "The EVC " + name + " was not created";
        }
        if (!store().containsKey(uni)) {
            return "The UNI " + uni.getName() + " is gone";
        }
        for (Iterator i = ((List) d.get("EsSelectedUnis")).iterator(); i.hasNext();) {
            Map r = (Map) i.next();
            if (uni.equals(escUniOf(r))) {
                Obj o = new Obj();
                o.moid = new MOID("no.dravivio.im.vines.es.EVCUNI", evc.getName() + "-" + uni.getName(), h.moid.getResourceId());
                List mine = new ArrayList();
                for (Iterator c = ((List) r.get("CeVlans")).iterator(); c.hasNext();) {
                    Map v = (Map) c.next();
                    if (((AxxEnum) v.get("ServiceId")).value() == -1) {
                        mine.add(escRowOf(new Object[] {"FromCeVlanId", v.get("FromCeVlanId"), "ToCeVlanId", v.get("ToCeVlanId")}));
                    }
                }
                o.atts.put("UNI", uni);
                o.atts.put("CeVlans", mine);
                String[] keys = {"TargetRateLimitation", "IngressBandwidthProfile", "EgressBandwidthProfile", "IngressPPData", "EgressPPData", "L2cp",
                    "IngressColourToPriorityMapping", "EgressColourToPriorityMapping", "CoSLevel", "CosProfile"};
                for (int k = 0; k < keys.length; k++) {
                    o.atts.put(keys[k], copy(r.get(keys[k])));
                }
                store().put(o.moid, o);
                get(evc).children.add(o.moid);
                done.add(o.moid);
            }
        }
        return null;
    }
}

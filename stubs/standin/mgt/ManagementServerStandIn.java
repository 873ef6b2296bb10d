package standin.mgt;

import java.io.InputStream;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.xml.parsers.DocumentBuilderFactory;

import no.dravivio.common.as.DefaultBaseService;
import no.dravivio.common.msg.AxxRuntimeException;
import no.dravivio.mgt.AttributesOperationException;
import no.dravivio.mgt.Features;
import no.dravivio.mgt.MBeanException;
import no.dravivio.mgt.MOID;
import no.dravivio.mgt.MOIDList;
import no.dravivio.mgt.ManagementServer;
import no.dravivio.mgt.RID;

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
                parent.atts.put(c.getAttribute("name"), value(c.getAttribute("type"), c.getTextContent().trim()));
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
        get(moid).atts.put(name, value);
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
        try {
            return m.invoke(this, new Object[] {o, params == null ? new Object[0] : params});
        } catch (InvocationTargetException e) {
            Throwable t = e.getCause();
            if (t instanceof RuntimeException) throw (RuntimeException) t;
            if (t instanceof MBeanException) throw (MBeanException) t;
            throw new MBeanException(operation + " failed: " + t);
        } catch (IllegalAccessException e) {
            throw new MBeanException(operation + " failed: " + e);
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
}

package no.dravivio.mgt;

import java.io.Serializable;

/**
 * Managed object id: class name, object name and resource id. Its text form is
 * <code>MOID[classname,name,rid]</code>. A MOID with null parts is also used as a query pattern,
 * where a null part matches anything.
 */
public class MOID implements Serializable {

    private static final long serialVersionUID = 1L;

    private static final String PREFIX = "MOID[";

    private final String classname;
    private final String name;
    private final RID rid;

    public MOID(String classname, String name, RID rid) {
        this.classname = classname;
        this.name = name;
        this.rid = rid;
    }

    public String getClassname() {
        return classname;
    }

    public String getName() {
        return name;
    }

    /** The name part as an object id. */
    public OID getObjectId() {
        // A null name gives an OID with a null id.
        return new OID(name);
    }

    public RID getResourceId() {
        return rid;
    }

    /** True when the text has the form MOID[class,name,rid]. */
    public static boolean isMOID(String s) {
        // Checks only the prefix, the suffix and that there are exactly two commas: "MOID[a,b,c]"
        // passes, and a comma inside any part makes it fail.
        return s != null && s.startsWith(PREFIX) && s.endsWith("]") && s.split(",", -1).length == 3;
    }

    /**
     * Parses the text form MOID[class,name,rid]; an empty part or "null" gives null.
     * @throws IllegalArgumentException when the text is not a MOID
     */
    public static MOID createMOID(String s) {
        if (!isMOID(s)) {
            throw new IllegalArgumentException("Not a MOID: " + s);
        }
        // Strips "MOID[" and "]". The limit of -1 keeps empty trailing parts, so "MOID[A,,]" still
        // gives three parts.
        String[] p = s.substring(PREFIX.length(), s.length() - 1).split(",", -1);
        String rid = part(p[2]);
        return new MOID(part(p[0]), part(p[1]), rid == null ? null : new RID(rid));
    }

    private static String part(String s) {
        s = s.trim();
        // Parts are trimmed, and toString prints a null part as "null", so its output parses back
        // to null parts.
        return s.length() == 0 || s.equals("null") ? null : s;
    }

    public String toString() {
        return PREFIX + classname + "," + name + "," + rid + "]";
    }

    public boolean equals(Object o) {
        if (!(o instanceof MOID)) {
            return false;
        }
        MOID m = (MOID) o;
        return eq(classname, m.classname) && eq(name, m.name) && eq(rid, m.rid);
    }

    private static boolean eq(Object a, Object b) {
        return a == null ? b == null : a.equals(b);
    }

    public int hashCode() {
        // Hashes the text form, so equal MOIDs hash equally: RID prints its id, which is what
        // RID.equals compares.
        return toString().hashCode();
    }
}

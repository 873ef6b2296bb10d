package no.dravivio.mgt;

import java.io.Serializable;

/**
 * Describes an attribute that a query can select (a column of its result): its name and, when
 * known, the type of its values (a class name, or the name of a value constraint) and whether it
 * can be changed, or set when the item is created.
 */
public class MBeanAttributeInfo implements Serializable {

    private static final long serialVersionUID = 1L;

    private final String name;
    private final String type;
    private final boolean writable;
    private final boolean creatable;

    /**
     * The type is unknown (null), and the attribute is neither writable nor creatable.
     */
    public MBeanAttributeInfo(String name) {
        this(name, null, false, false);
    }

    /**
     * type may be null. writable and creatable are kept as given and are not checked against each
     * other.
     */
    public MBeanAttributeInfo(String name, String type, boolean writable, boolean creatable) {
        this.name = name;
        this.type = type;
        this.writable = writable;
        this.creatable = creatable;
    }

    /** The class name of the values, or the name of their value constraint; null when not known. */
    public String getType() {
        return type;
    }

    public boolean isWritable() {
        return writable;
    }

    public boolean isCreatable() {
        return creatable;
    }

    public String getName() {
        return name;
    }
}

package no.dravivio.mgt;

import java.io.Serializable;

/**
 * A named attribute value of a managed object, as queries and attribute lists carry it.
 */
public class Attribute implements Serializable {

    private static final long serialVersionUID = 1L;

    private final String name;
    private final Object value;

    public Attribute(String name, Object value) {
        this.name = name;
        this.value = value;
    }

    public String getName() {
        return name;
    }

    public Object getValue() {
        return value;
    }

    /** The value as an int; it must be a Number. */
    public int getIntValue() {
        // Any other type throws ClassCastException, and a null value throws NullPointerException.
        return ((Number) value).intValue();
    }

    /** The value as a boolean; it must be a Boolean. */
    public boolean getBooleanValue() {
        // A null value or one that is not a Boolean throws in the same way.
        return ((Boolean) value).booleanValue();
    }
}

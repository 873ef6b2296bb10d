package no.dravivio.mgt;

import java.io.Serializable;

/**
 * Describes an attribute that a query can select (a column of its result).
 */
public class MBeanAttributeInfo implements Serializable {

    private static final long serialVersionUID = 1L;

    private final String name;

    public MBeanAttributeInfo(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}

package no.dravivio.im.tech.es;

import java.io.Serializable;

/**
 * The last byte of a reserved L2CP MAC address (01-80-C2-00-00-xx), the bound of a range of them.
 */
public class L2CPRangeMacAddress implements Serializable {

    private static final long serialVersionUID = 1L;

    private final Integer value;

    public L2CPRangeMacAddress(Integer value) {
        this.value = value;
    }

    public Integer getValue() {
        return value;
    }

    public boolean equals(Object o) {
        // Compares the text forms, so two addresses with null values are equal.
        return o instanceof L2CPRangeMacAddress && String.valueOf(value).equals(String.valueOf(((L2CPRangeMacAddress) o).value));
    }

    public int hashCode() {
        // A null value hashes to 0, the same as a value of 0.
        return value == null ? 0 : value.intValue();
    }

    /** The whole address, such as 01-80-C2-00-00-0F. */
    public String toString() {
        // A null value prints as "??"; 15 gives "F", which is padded below to "0F".
        String hex = value == null ? "??" : Integer.toHexString(value.intValue()).toUpperCase();
        return "01-80-C2-00-00-" + (hex.length() == 1 ? "0" + hex : hex);
    }
}

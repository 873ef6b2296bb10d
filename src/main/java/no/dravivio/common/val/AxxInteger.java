/*
 * Holds an integer attribute value as a long, gives it as int, long or boxed Long, and compares by
 * that long.
 */
package no.dravivio.common.val;

import java.io.Serializable;

/**
 * An integer attribute value.
 */
public class AxxInteger implements Serializable {

	private long value;

	public AxxInteger(long value) {
		this.value = value;
	}

	public int value() {
		// The cast keeps only the low 32 bits, e.g. 4294967297 gives 1.
		return (int) value;
	}

	public long longValue() {
		return value;
	}

	/**
	 * The value as a Long.
	 */
	public Object getValue() {
		return Long.valueOf(value);
	}

	public boolean equals(Object o) {
		return o instanceof AxxInteger && ((AxxInteger) o).value == value;
	}

	public int hashCode() {
		return (int) (value ^ (value >>> 32));
	}

	public String toString() {
		return String.valueOf(value);
	}
}

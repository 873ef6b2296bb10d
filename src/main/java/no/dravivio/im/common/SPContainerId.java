package no.dravivio.im.common;

import java.io.Serializable;

/**
 * The id of a termination point (a container of a port, such as a VC-12) as the cross-connect
 * fabric gives it: its name, e.g. "SDH-1-1 VC12 1.1.1". An id without a name is empty: the end of
 * a cross-connect that is not set yet.
 */
public class SPContainerId implements Serializable {

	private static final long serialVersionUID = 1L;

	private final String name;

	/** An empty id. */
	public SPContainerId() {
		this(null);
	}

	public SPContainerId(String name) {
		// An empty name is stored as null, so "" and null give the same empty id.
		this.name = name == null || name.length() == 0 ? null : name;
	}

	public boolean isEmpty() {
		return name == null;
	}

	public boolean equals(Object o) {
		// Equality goes by the name only and accepts any subclass. Two empty ids are equal.
		return o instanceof SPContainerId && String.valueOf(name).equals(String.valueOf(((SPContainerId) o).name));
	}

	public int hashCode() {
		// Matches equals: hashing the same string form gives equal ids equal hashes.
		return String.valueOf(name).hashCode();
	}

	/** The name; "" when empty. */
	public String toString() {
		return name == null ? "" : name;
	}
}

package no.dravivio.common.config;

import java.io.Serializable;

/**
 * Names a container of configuration and value constraints, such as a network element (by its
 * resource id).
 */
public class ContId implements Serializable {

	private static final long serialVersionUID = 1L;

	private final String id;

	public ContId(String id) {
		this.id = id;
	}

	public String toString() {
		// The id exactly as given to the constructor.
		return id;
	}
}

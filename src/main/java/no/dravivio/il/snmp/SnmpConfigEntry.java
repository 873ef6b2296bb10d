package no.dravivio.il.snmp;

/**
 * An SNMP signature of the configuration: the equipment type that elements answering with it
 * are.
 */
public class SnmpConfigEntry {

	/**
	 * The equipment type of elements that answer with this signature.
	 */
	private String type;

	/**
	 * The type is kept as given; null is not checked.
	 */
	public SnmpConfigEntry(String type) {
		this.type = type;
	}

	public String getType() {
		return type;
	}
}

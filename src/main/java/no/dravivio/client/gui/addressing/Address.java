package no.dravivio.client.gui.addressing;

/**
 * A place the user can go to, given as text (a name or a URL such as "form://...?moid='...'"),
 * with the object that shows it.
 */
public class Address {

	private String address;

	private Object source;

	public Address(String address) {
		this.address = address;
	}

	/**
	 * The object that handles the address when the user goes back to it.
	 */
	public Object getSource() {
		return source;
	}

	public void setSource(Object source) {
		this.source = source;
	}

	/**
	 * Equal only for the same text and the very same source object. hashCode uses the text alone,
	 * which is consistent with this. The text must not be null.
	 */
	public boolean equals(Object o) {
		return o instanceof Address && address.equals(((Address) o).address) && source == ((Address) o).source;
	}

	public int hashCode() {
		return address.hashCode();
	}

	public String toString() {
		return address;
	}
}

package no.dravivio.client.gui.addressing;

/**
 * An object that shows addresses: Back and Forward hand it the address to show again.
 */
public interface INavigational {

	/**
	 * Goes to the start place.
	 */
	void home();

	/**
	 * Shows the address.
	 * @return the address shown
	 */
	Address handleAddress(Address address);
}

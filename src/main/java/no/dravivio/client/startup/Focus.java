package no.dravivio.client.startup;

import java.rmi.Remote;
import java.rmi.RemoteException;

/**
 * Lets another program on this machine bring the running craft client to the front, through the
 * RMI name that the client registers at an automatic logon with "-register".
 */
public interface Focus extends Remote {

	/**
	 * Declares RemoteException, as RMI requires of every remote method.
	 */
	void focus() throws RemoteException;
}

package no.dravivio.il.cyberons.trapdist;

import java.rmi.Remote;
import java.rmi.RemoteException;

/**
 * The trap distributor: the server that receives the network elements' traps and hands them
 * on; found as the service "TrapDistributor".
 */
public interface TrapDistr extends Remote {

	/**
	 * Stops the trap distributor.
	 */
	void shutdown() throws RemoteException;
}

package no.dravivio.client.startup;

import java.rmi.RemoteException;
import java.rmi.registry.LocateRegistry;
import java.rmi.registry.Registry;
import java.rmi.server.UnicastRemoteObject;

import javax.swing.SwingUtilities;

import no.dravivio.client.gui.Desktop;

/**
 * Brings the desktop to the front when asked through RMI. The RMI registry is started in this
 * process when none runs yet.
 */
public class FocusImpl extends UnicastRemoteObject implements Focus {

	public FocusImpl() throws RemoteException {
		super();
		try {
			// Registry.REGISTRY_PORT is the default RMI port 1099; the process goes on when this
			// throws.
			LocateRegistry.createRegistry(Registry.REGISTRY_PORT);
		} catch (RemoteException e) {
			// a registry runs already
		}
	}

	public void focus() throws RemoteException {
		// RMI calls come in on an RMI thread, so the Swing work goes to the event thread and this
		// returns before the window moves.
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				// Without a desktop the call does nothing.
				if (Desktop.getInstance() != null) {
					Desktop.getInstance().toFront();
				}
			}
		});
	}
}

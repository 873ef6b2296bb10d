package no.dravivio.client.gui;

/**
 * Client-wide helpers.
 */
public class ClientUtil {

	/**
	 * Ends the client: runs the desktop's clean-ups and the plug-ins' shutdown hooks, then exits.
	 */
	public static void exit() {
		// preLogout runs while the desktop's clean-ups are still pending; shutDown runs after
		// them.
		Client.runPluginHook("preLogout", null);
		if (Desktop.getInstance() != null) {
			Desktop.getInstance().cleanUp();
		}
		Client.runPluginHook("shutDown", null);
		System.exit(0);
	}
}

package no.dravivio.client.gui;

import no.dravivio.common.Env;

/**
 * A startup of the client, chosen by the startup id: it logs on and opens the desktop.
 */
public interface IStartup {

	/**
	 * Logs on and opens the desktop with the given configuration.
	 */
	void startup(Env config);

	void shutdown();
}

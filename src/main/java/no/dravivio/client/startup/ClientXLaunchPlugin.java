package no.dravivio.client.startup;

import no.dravivio.common.xlaunch.ArgumentParser;

/**
 * A plug-in of the launcher program that starts one of the clients: it gives the parser that
 * turns the launcher's arguments into the client's command line.
 */
public abstract class ClientXLaunchPlugin {

	/**
	 * The parser that builds the key and the client's command line from the launcher's argument
	 * table.
	 */
	public abstract ArgumentParser getArgumentParser();

	/**
	 * Hands the plug-in the launcher application that loaded it.
	 */
	public abstract void setApplication(Object app);
}

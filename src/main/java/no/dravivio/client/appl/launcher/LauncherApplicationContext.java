package no.dravivio.client.appl.launcher;

import no.dravivio.client.gui.newxc.AbstractXcApplicationContext;

/**
 * Registers the Launcher dialog under the name "Launcher", with an empty action list.
 */
public class LauncherApplicationContext extends AbstractXcApplicationContext {

	public static String[] ACTIONS = {
	};

	public LauncherApplicationContext() {
		super("Launcher", Launcher.class);
	}

}

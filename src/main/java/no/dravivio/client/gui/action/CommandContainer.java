package no.dravivio.client.gui.action;

import no.dravivio.client.gui.ApplicationContext;

/**
 * A named set of actions that a program adds to the CommandManager: "Name.Action(...)" runs
 * the action of that id in the container of that name. It is a context without a window.
 */
public class CommandContainer extends ApplicationContext {

	public CommandContainer(String name) {
		// No window is passed, as befits a container of commands only.
		super(name, null);
	}
}

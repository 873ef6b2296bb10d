/*
 * Moves forward through the visited places by calling forward on the object the context holds as
 * active for INavigationOperations; OperationAction reports when there is none.
 */
package no.dravivio.client.gui.template.cmd;

import no.dravivio.client.gui.action.AxxParam;
import no.dravivio.client.gui.template.INavigationOperations;

/**
 * Go forward: calls forward of the context's active INavigationOperations.
 */
public class ForwardAction extends OperationAction {

	public ForwardAction() {
		super(INavigationOperations.class, "Forward", "Forward", "Forward.gif", "Go forward", "alt RIGHT", 'F');
	}

	void run(Object target, AxxParam params) {
		((INavigationOperations) target).forward();
	}
}

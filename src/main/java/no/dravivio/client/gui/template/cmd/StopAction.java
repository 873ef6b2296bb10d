/*
 * An action whose execute picks one stop target by precedence and reports OK, or an error result
 * when it finds none.
 */
package no.dravivio.client.gui.template.cmd;

import no.dravivio.client.gui.action.AxxAction;
import no.dravivio.client.gui.action.AxxParam;
import no.dravivio.client.gui.action.AxxResult;
import no.dravivio.client.gui.template.CommonWindow;
import no.dravivio.client.gui.template.IDbOperations;

/**
 * Stops the running operation: stop of the context's active IDbOperations, else of its window.
 */
public class StopAction extends AxxAction {

	public StopAction() {
		super("Stop", "Stop", "Stop.gif", "Stop the running operation", null, 'S');
	}

	public AxxResult execute(AxxParam params) {
		// Looked up by class key, so any object registered under IDbOperations wins over the
		// desktop window.
		Object ops = appContext.get(IDbOperations.class);
		if (ops != null) {
			((IDbOperations) ops).stop();
		} else if (appContext.getDesktopWindow() instanceof CommonWindow) {
			((CommonWindow) appContext.getDesktopWindow()).stop();
		} else {
			return AxxResult.error("Nothing to stop");
		}
		return OK;
	}
}

/*
 * Advances the activity wizard kept in the application context by one step, then reports OK.
 */
package no.dravivio.client.gui.wfwizard.cmd;

import no.dravivio.client.gui.action.AxxAction;
import no.dravivio.client.gui.action.AxxParam;
import no.dravivio.client.gui.action.AxxResult;
import no.dravivio.client.gui.wfwizard.ActivityWizard;

/**
 * Moves the context's activity wizard to its next step.
 */
public class NextAction extends AxxAction {

	public NextAction() {
		super("Next", "Next >", null, "Go to the next step", null, 'N');
	}

	/**
	 * Looks the wizard up on each run, never caching it.
	 */
	public AxxResult execute(AxxParam param) {
		((ActivityWizard) appContext.get(ActivityWizard.class)).next();
		return OK;
	}
}

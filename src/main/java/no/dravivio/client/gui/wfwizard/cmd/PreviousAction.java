/*
 * Moves the activity wizard kept in the application context back one step, then reports OK.
 */
package no.dravivio.client.gui.wfwizard.cmd;

import no.dravivio.client.gui.action.AxxAction;
import no.dravivio.client.gui.action.AxxParam;
import no.dravivio.client.gui.action.AxxResult;
import no.dravivio.client.gui.wfwizard.ActivityWizard;

/**
 * Moves the context's activity wizard back to the step before.
 */
public class PreviousAction extends AxxAction {

	public PreviousAction() {
		super("Previous", "< Back", null, "Go back to the step before", null, 'B');
	}

	/**
	 * Looks the wizard up on each run rather than keeping it.
	 */
	public AxxResult execute(AxxParam param) {
		((ActivityWizard) appContext.get(ActivityWizard.class)).previous();
		return OK;
	}
}

package no.dravivio.client.gui.wfwizard.cmd;

import no.dravivio.client.gui.action.AxxAction;
import no.dravivio.client.gui.action.AxxParam;
import no.dravivio.client.gui.action.AxxResult;
import no.dravivio.client.gui.wfwizard.ActivityWizard;
import no.dravivio.client.gui.wfwizard.IActivityPage;

/**
 * Reloads the current page of the context's activity wizard: the page drops its values in the
 * workflow (refresh), which works them out again, and reads them anew.
 */
public class RefreshAction extends AxxAction {

	public RefreshAction() {
		super("Refresh", "Refresh", "Refresh.gif", "Reloads the values of the current page", "F5", 'R');
	}

	public AxxResult execute(AxxParam param) {
		// the wizard is looked up on every run, so the page current when the action fires is refreshed
		ActivityWizard wiz = (ActivityWizard) appContext.get(ActivityWizard.class);
		IActivityPage page = wiz.getModel().getCurrent().getPage();
		page.refresh();
		// Hiding and showing the page again puts it through the same steps as when the user comes
		// to it, so it reads the values refresh made anew.
		page.pageWillBecomeInvisible();
		page.pageWillBecomeVisible();
		return OK;
	}
}

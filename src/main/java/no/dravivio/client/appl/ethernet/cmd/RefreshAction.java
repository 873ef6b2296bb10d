/*
 * Reloads the page the activity wizard currently shows: the action looks up the wizard, takes the
 * current item of its model, calls refresh on that item's page and returns OK.
 */
package no.dravivio.client.appl.ethernet.cmd;

import no.dravivio.client.gui.action.AxxAction;
import no.dravivio.client.gui.action.AxxParam;
import no.dravivio.client.gui.action.AxxResult;
import no.dravivio.client.gui.wfwizard.ActivityItem;
import no.dravivio.client.gui.wfwizard.ActivityWizard;
import no.dravivio.client.gui.wfwizard.IActivityPage;
import no.dravivio.client.gui.wfwizard.WizardModel;

/**
 * RefreshAction
 * 
 * This action reloads the page.
 *
 *
 */
public class RefreshAction extends AxxAction {

    public RefreshAction() {
        super("Refresh", "Refresh", "Refresh.gif", "Reloads the current bandwidth profiles", "F5", 'R');
    }

    /** Reload the current page of the wizard */
    public AxxResult execute(AxxParam param) {

        // The wizard must be registered in the application context under its class; a missing
        // wizard, current item or page makes this chain throw a NullPointerException.
        ActivityWizard wiz = (ActivityWizard) appContext.get(ActivityWizard.class);
        WizardModel model = wiz.getModel();
        ActivityItem item = model.getCurrent();
        IActivityPage page = item.getPage();
        page.refresh();

        return OK;
    }
}

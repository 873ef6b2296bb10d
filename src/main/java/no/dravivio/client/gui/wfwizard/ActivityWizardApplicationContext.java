package no.dravivio.client.gui.wfwizard;

import no.dravivio.client.gui.template.CommonWindowApplicationContext;
import no.dravivio.client.gui.wfwizard.cmd.NextAction;
import no.dravivio.client.gui.wfwizard.cmd.PreviousAction;
import no.dravivio.client.gui.wfwizard.cmd.RefreshAction;

/**
 * The context of an activity wizard: it has the wizard's Next, Previous and Refresh actions, and
 * the wizard puts itself (ActivityWizard.class) and its engine (WFEngine.class) in it.
 */
public class ActivityWizardApplicationContext extends CommonWindowApplicationContext {

	public ActivityWizardApplicationContext(String name, Class window) {
		super(name, window);
	}

	public void initialize() {
		super.initialize();
		// The actions are added after the base ones; without RefreshAction the wizard's View menu
		// has no Refresh.
		add(new NextAction());
		add(new PreviousAction());
		add(new RefreshAction());
	}
}

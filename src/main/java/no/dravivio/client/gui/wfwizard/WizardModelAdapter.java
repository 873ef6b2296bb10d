package no.dravivio.client.gui.wfwizard;

import no.dravivio.im.common.wfm.Activity;

/**
 * A WizardModelListener that does nothing, to override in part.
 */
public class WizardModelAdapter implements WizardModelListener {

	/**
	 * Every method does nothing, so a subclass overrides only the events it needs, as
	 * ActivityWizard does.
	 */
	public void currentChanged(ActivityItem newCurrent) {
	}

	public void insert(Activity parent, Activity newItem) {
	}

	public void remove(Activity itemToRemove) {
	}

	public void activityChanged(Activity a) {
	}

	public void workflowStateChanged(String state) {
	}
}

package no.dravivio.client.gui.wfwizard;

import no.dravivio.im.common.wfm.Activity;

/**
 * Told of changes of a wizard model, on the event thread.
 */
public interface WizardModelListener {

	/** The wizard moved to another step. */
	void currentChanged(ActivityItem newCurrent);

	/** An activity was added to the workflow after parent. */
	void insert(Activity parent, Activity newItem);

	/** An activity was taken out of the workflow. */
	void remove(Activity itemToRemove);

	/** An activity changed its state, or the values of the current activity changed. */
	void activityChanged(Activity a);

	/** The workflow as a whole reached a state (that of its last activity after a commit). */
	void workflowStateChanged(String state);
}

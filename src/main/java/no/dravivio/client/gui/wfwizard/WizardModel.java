package no.dravivio.client.gui.wfwizard;

/**
 * The steps of an activity wizard (a welcome step, then the activities of its workflow), the
 * current one, and whether the user may move on or back.
 */
public interface WizardModel {

	/**
	 * The item of the current step; ActivityWizard shows its page.
	 */
	ActivityItem getCurrent();

	/** The number of steps, the welcome step and skipped activities included. */
	int getActivityCount();

	/** The index of the current step (the welcome step is 0). */
	int getCurrentStep();

	/** Whether Next applies: the current activity is not in ERROR and is not the last. */
	boolean isNextEnabled();

	/** Whether Back applies: the current step is not the first. */
	boolean isPreviousEnabled();

	/**
	 * Listeners are called on the event thread, as WizardModelListener states.
	 */
	void addModelListener(WizardModelListener l);

	void removeModelListener(WizardModelListener l);
}

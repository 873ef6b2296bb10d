package no.dravivio.client.gui.wfwizard;

import no.dravivio.common.ICallback;

/**
 * A workflow wizard that asks the user how to go on when the commit fails on an element: it
 * shows its Retry, Rollback and Continue choices (setEnableOptionalHyperlinks) and hands the
 * choice to the callbacks (3 retry, 1 rollback, 2 continue).
 */
public interface WorkflowWizard {

	/**
	 * Callbacks get the user's choice after a failed commit: 3 retry, 1 rollback, 2 continue.
	 */
	void addCallback(ICallback cb);

	/** Shows (true) or hides the choices after a failure. */
	void setEnableOptionalHyperlinks(boolean enable);
}

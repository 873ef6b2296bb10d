package no.dravivio.im.common.feedback;

import java.util.Map;
import java.util.Observer;

import no.dravivio.common.IStatusFeedback;
import no.dravivio.common.val.ProcessStatus;
import no.dravivio.mgt.MOID;

/**
 * The feedback of work done on several elements at once (such as a workflow's commit): the
 * state of the work per element, and on a failure the question how to go on. Observers get the
 * states (a MultiFeedback) after each change.
 */
public interface IMultiStatusFeedback extends IStatusFeedback {

	/** Answer of requestErrorHandling: undo the work done. */
	int ROLLBACK = 1;

	/** Answer of requestErrorHandling: go on with the other elements. */
	int CONTINUE = 2;

	/** Answer of requestErrorHandling: do the failed element's work again. */
	int RETRY = 3;

	/** Reports the state of the work on one element (status.getMOID()). */
	void setProcessStatus(ProcessStatus status);

	/**
	 * Asks how to go on after the work failed on an element; may wait for the user.
	 * @return ROLLBACK, CONTINUE or RETRY
	 */
	int requestErrorHandling(MOID moid, int cause, String summary, String hint, Throwable t, Map params);

	/**
	 * Lets callers observe through the interface. An Observable-based implementation such as
	 * BasicMultiStatusFeedback already provides it, and observers get a MultiFeedback after each
	 * change.
	 */
	void addObserver(Observer o);
}

package no.dravivio.im.common.feedback;

import java.util.Map;
import java.util.Observable;

import no.dravivio.common.val.MultiFeedback;
import no.dravivio.common.val.ProcessStatus;
import no.dravivio.mgt.MOID;

/**
 * Keeps the state of the work per element (a ProcessStatus each) and tells its observers of each
 * change; status texts and progress go to the element reported last. It answers a failure with
 * ROLLBACK; subclasses ask the user.
 */
public class BasicMultiStatusFeedback extends Observable implements IMultiStatusFeedback {

	private MultiFeedback feedback = new MultiFeedback();

	private ProcessStatus last;

	public synchronized void setProcessStatus(ProcessStatus status) {
		ProcessStatus[] all = feedback.getStatuses();
		MultiFeedback f = new MultiFeedback();
		boolean found = false;
		for (int i = 0; i < all.length; i++) {
			// A status with a null MOID never matches, so it is always added as a new entry.
			boolean same = all[i].getMOID() != null && all[i].getMOID().equals(status.getMOID());
			// A new list is built each time, so the MultiFeedback that observers got earlier is
			// not added to. A matching status replaces the old entry in its place.
			f.addStatus(same ? status : all[i]);
			found |= same;
		}
		if (!found) {
			f.addStatus(status);
		}
		feedback = f;
		// Text and progress updates go to this status until another one is reported.
		last = status;
		changed();
	}

	public int requestErrorHandling(MOID moid, int cause, String summary, String hint, Throwable t, Map params) {
		// Always rolls back; there is no user here to ask.
		return ROLLBACK;
	}

	public synchronized void setStatusText(String text) {
		// Text is dropped until a status has been reported.
		if (last != null) {
			last.setMsg(text);
			changed();
		}
	}

	public void setStatusText(String text, int level) {
		// The level is ignored.
		setStatusText(text);
	}

	public synchronized void setStatusProgress(int workDone) {
		if (last != null) {
			last.setProgress(workDone);
			changed();
		}
	}

	/** A ProcessStatus as status is reported with setProcessStatus; other states as a text. */
	public void setStatus(Object caller, Object status) {
		if (status instanceof ProcessStatus) {
			setProcessStatus((ProcessStatus) status);
		} else {
			setStatusText(String.valueOf(status));
		}
	}

	private void changed() {
		// Observable sends nothing unless setChanged is called first.
		setChanged();
		notifyObservers(feedback);
	}
}

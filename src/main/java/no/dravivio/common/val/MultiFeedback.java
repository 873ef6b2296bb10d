package no.dravivio.common.val;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * The states of several processes that run together, reported as one feedback.
 */
public class MultiFeedback implements Serializable {

	/**
	 * Kept in the order added. getStatuses returns a new array, so callers cannot change this
	 * list.
	 */
	private ArrayList statuses = new ArrayList();

	public void addStatus(ProcessStatus status) {
		statuses.add(status);
	}

	public ProcessStatus[] getStatuses() {
		return (ProcessStatus[]) statuses.toArray(new ProcessStatus[statuses.size()]);
	}
}

package no.dravivio.im.common.wfm;

import java.io.Serializable;

/**
 * A step of a workflow and its state: INACTIVE (not reached), ACTIVE (current), DONE, SKIPPED
 * or ERROR.
 */
public class Activity implements Serializable {

	private static final long serialVersionUID = 1L;

	private final String name;
	private final String state;

	/**
	 * The state is one of the strings listed above, kept as given.
	 */
	public Activity(String name, String state) {
		this.name = name;
		this.state = state;
	}

	public String getName() {
		return name;
	}

	public String getState() {
		return state;
	}

	public String toString() {
		// The name and state, e.g. "Commit DONE".
		return name + " " + state;
	}
}

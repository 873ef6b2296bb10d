package no.dravivio.client.gui.wfwizard;

/**
 * How a workflow's commit ended: the state of its last activity, and the exception when the
 * commit itself failed.
 */
public class WorkflowStatus {

	private final String state;

	private final Throwable error;

	public WorkflowStatus(String state, Throwable error) {
		this.state = state;
		this.error = error;
	}

	/** Whether the commit failed or ended in an activity in state ERROR. */
	public boolean isError() {
		// The state is compared ignoring case. A null state with no exception is no error.
		return error != null || "ERROR".equalsIgnoreCase(state);
	}

	/** The exception the commit threw, or null. */
	public Throwable getError() {
		return error;
	}
}

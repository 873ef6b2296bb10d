package no.dravivio.client.gui.feedback;

import no.dravivio.common.val.ProcessStatus;

/**
 * Told by a ProcessFeedbackPanel when work fails on elements and when all work has ended; does
 * nothing, to override in part.
 */
public class FeedbackStateAdapter {

	/** Work has failed on these elements (status 3) since the last report. */
	public void errorOccurred(ProcessStatus[] failed) {
	}

	/** The work has ended (status 2 or 3) on all elements. */
	public void allProcessesFinished() {
	}
}

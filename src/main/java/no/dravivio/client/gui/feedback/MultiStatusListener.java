/*
 * Registers itself on the feedback when constructed and forwards each MultiFeedback it is notified
 * with to the panel.
 */
package no.dravivio.client.gui.feedback;

import java.util.Observable;
import java.util.Observer;

import no.dravivio.common.val.MultiFeedback;
import no.dravivio.im.common.feedback.IMultiStatusFeedback;

/**
 * Shows the states that a multi-element feedback reports in a ProcessFeedbackPanel.
 */
public class MultiStatusListener implements Observer {

	private final ProcessFeedbackPanel panel;

	public MultiStatusListener(ProcessFeedbackPanel panel, IMultiStatusFeedback feedback) {
		this.panel = panel;
		feedback.addObserver(this);
	}

	public void update(Observable o, Object arg) {
		if (arg instanceof MultiFeedback) {
			// The panel moves the work to the event thread itself.
			panel.feedback((MultiFeedback) arg);
		}
	}
}

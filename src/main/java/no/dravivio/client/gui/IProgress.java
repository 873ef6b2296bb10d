package no.dravivio.client.gui;

/**
 * Receives the progress of a job made of steps: the percentage done and the move to the next
 * step.
 */
public interface IProgress {

	/** Progress in percent. */
	void setProgress(int percent);

	/** Ends the current step and moves n steps on. */
	void tickNext(int n);
}

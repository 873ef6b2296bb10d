package no.dravivio.client.gui;

/**
 * Shows the progress of a long task: a text, and a progress of 0 to 100 (-2 while it goes on).
 */
public interface IStatus {

	void setStatusText(String text);

	/**
	 * 0 to 100 sets the bar; -2 means the length is unknown.
	 */
	void setStatusProgress(int progress);
}

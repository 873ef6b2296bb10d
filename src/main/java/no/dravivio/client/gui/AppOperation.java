package no.dravivio.client.gui;

import no.dravivio.common.Operation;

import org.apache.log4j.Category;

/**
 * An operation of an application, run on the application context's operation thread.
 */
public abstract class AppOperation extends Operation {

	/**
	 * getClass() gives the concrete subclass, so each operation logs under its own class name.
	 */
	protected Category log = Category.getInstance(getClass().getName());

	protected ApplicationContext appContext;

	public void setApplicationContext(ApplicationContext appContext) {
		this.appContext = appContext;
	}

	/** Shows a text in the status bar of the context's window. */
	public void setStatusText(String text) {
		// Without a context (not queued through an ApplicationContext or a context-bearing
		// AppThread) the status calls do nothing.
		if (appContext != null) {
			appContext.setStatusText(text);
		}
	}

	/** Shows a status text; state 1 while work goes on, 2 when done. */
	public void setStatusText(String text, int state) {
		if (appContext != null) {
			appContext.setStatusText(text, state);
		}
	}

	/** Shows progress in the context's window: -2 busy, 100 done. */
	public void setStatusProgress(int progress) {
		if (appContext != null) {
			appContext.setStatusProgress(progress);
		}
	}
}
